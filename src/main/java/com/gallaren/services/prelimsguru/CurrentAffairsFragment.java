/*
 * Lists the files in the CurrentAffairsHtmls asset folder in natural name order and, when one is
 * tapped, swaps in an HtmlDisplayFragment that shows it. onCreateView builds the sorted list and
 * the click listener. openHtmlFragment packs the folder and file name into the arguments
 * HtmlDisplayFragment reads, sets the action-bar title and runs the replace at once. The hosting
 * activity has to be a SelectedItemIntermediateActivity that holds the
 * selectedItemIntermediateContainer view.
 */
package com.gallaren.services.prelimsguru;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CurrentAffairsFragment extends android.support.v4.app.Fragment {

    public CurrentAffairsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_current_affairs, container, false);
        LaunchActivity mainActivity = new LaunchActivity();
        String[] files = mainActivity.listAssetFiles(getActivity(), "CurrentAffairsHtmls");
        List fileList = Arrays.asList(files);
        // Arrays.asList is backed by files, so the sort reorders that array in place and
        // toArray(files) hands back the same sorted array.
        Collections.sort(fileList, new TestNameComparator());
        String currentAffairsList[] = (String[]) fileList.toArray(files);
        ListAdapter theAdapter = new ArrayAdapter(getActivity(), R.layout.list_row_for_current_affairs, currentAffairsList);
        ListView listView = (ListView) root.findViewById(R.id.current_affairs_list);
        listView.setAdapter(theAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String nameOfSelectedItem = (String) parent.getItemAtPosition(position);
                android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The file name serves both as the display name and as the file to load.
                openHtmlFragment(transaction, nameOfSelectedItem, nameOfSelectedItem,"CurrentAffairsHtmls");

            }
        });

        LaunchActivity.adMobBannerLoading(root);

        return root;
    }

    private void openHtmlFragment(android.support.v4.app.FragmentTransaction transaction, String displayName, String fileName,String nameOfFolder)
    {
        Bundle args1 = new Bundle();
        args1.putString("folderName",nameOfFolder );
        args1.putString("fileNameInTheHTMLFolder", fileName);
        android.support.v4.app.Fragment displayHtmlFragment = new HtmlDisplayFragment();
        displayHtmlFragment.setArguments(args1);
        // The title is the text between the first and second dots of the file name, so
        // "05.Budget.html" gives "Budget". A name with no dot throws
        // ArrayIndexOutOfBoundsException.
        String fullFunctionName = displayName.split("\\.")[1];
        ((SelectedItemIntermediateActivity) getActivity()).getSupportActionBar().setTitle(fullFunctionName);
        transaction.replace(R.id.selectedItemIntermediateContainer, displayHtmlFragment, "DISPLAY_HTML_FRAGMENT");
        transaction.addToBackStack(null);
        transaction.commit();
        // Runs the commit now instead of on a later pass of the main thread, so the new fragment
        // is in place when this method returns.
        getFragmentManager().executePendingTransactions();
    }
}
