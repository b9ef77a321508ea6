/*
 * Shows the test papers for the category passed in the launching intent, grouped by a year
 * spinner, and lets the user start a test or open the analysis of a saved score. setupYearSpinner
 * turns the category and year into a folder name. loadTestList asks listTestPapers for paper
 * names, from bundled assets first and then from the app's files/testPapers directory, sorts them
 * and hands them to TestListAdapter. When neither source has the folder, a confirmation dialog
 * offers a zip download on an AsyncTask, and the list is reloaded when it finishes. Shared state
 * lives in LaunchActivity static fields: selectedYear is read by the adapter and showTestAnalysis
 * to build preference keys, and the pending and key fields are set just before another activity
 * starts.
 */
package com.gallaren.services.prelimsguru;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class TestListFragment extends android.support.v4.app.Fragment {

    /**
     * Cached after the first inflation, so onCreateView sets up the spinner, the category and the
     * initial load once, and later calls return the same view.
     */
    private View rootView;
    private LinearLayout progressContainer;
    /**
     * Read from the activity's intent in onCreateView and null before that; the adapter, the
     * spinner listener and every key builder dereference it, so all of them must run after
     * onCreateView.
     */
    private LaunchActivity.SelectedItem category;
    /**
     * Assigned only inside loadTestList, so it stays null until the first load; the download
     * pre-execute step and the graph menu item both check for that.
     */
    private ListView testListView;

    /**
     * Child views of one list row, looked up once per row and stored as the row's tag.
     */
    public class ViewHolder {
        ImageView thumbnail;
        TextView titleText;
        Button takeTestButton;
        TextView previousScoreText;

    }

    private class TestListAdapter extends ArrayAdapter<String> {
        /**
         * Row layout kept so getView can inflate the full custom row itself rather than use
         * ArrayAdapter's default single-text binding.
         */
        private int layoutResId;

        public TestListAdapter(Context context, int layoutResource, List<String> testList) {
            super(context, layoutResource, testList);
            layoutResId = layoutResource;
        }

        /**
         * Inflates a fresh row on every call, replacing any convertView given, then fills in the
         * title, the saved score and both click listeners. getItem(position) is the raw paper
         * name, and every preference key and folder path is built from it, not from the displayed
         * title.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View row;
            ViewHolder view = null;

                final LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(layoutResId, parent, false);
                view = new ViewHolder();
                view.thumbnail = (ImageView) convertView.findViewById(R.id.listItemThumbnail);
                view.titleText = (TextView) convertView.findViewById(R.id.listItemTextView);
                view.previousScoreText = (TextView) convertView.findViewById(R.id.previousScoreTextView);
                view.titleText.setText(getItem(position));
                // The title is compared with == against "2019", so the label swap only happens
                // when selectedYear holds the very literal assigned in setupYearSpinner, not an
                // equal string built elsewhere.
                if(getItem(position).equals("Test 3 (Nov-2019)") && LaunchActivity.selectedYear=="2019") {
                    // Only the displayed text changes: "Test 3 (Nov-2019)" under year 2019 is
                    // shown as "Test 3 (Nov-2018)", but its score key and folder path still use
                    // the 2019 name.
                    view.titleText.setText("Test 3 (Nov-2018)");
                }
                if(getItem(position).equals("Test 4 (Dec-2019)") && LaunchActivity.selectedYear=="2019") {
                    view.titleText.setText("Test 4 (Dec-2018)");
                }


            view.takeTestButton = (Button) convertView.findViewById(R.id.takeTestListItemButton);
            // Preferences key is category, then year suffix from selectedYear, then "_", the test
            // name and "_Score", e.g. "History2019_Test 1_Score"; the take-test click builds the
            // same key, so the two must change together.
            String scoreValue = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(category+LaunchActivity.selectedYear+"_"+getItem(position)+"_Score","NA");

            // "NA" is the default when no score is stored, and then the score text stays plain and
            // has no click listener. A fresh row is inflated each time, so no listener from an
            // earlier row carries over.
            if(!scoreValue.equals("NA")){
                view.previousScoreText.setPaintFlags(view.previousScoreText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                view.previousScoreText.setClickable(true);
                view.previousScoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //for breakdown of past analysis
                        showTestAnalysis(getItem(position), category, getActivity());
                    }
                });
            }

            // Always set, so a paper never taken reads "Score: NA".
            view.previousScoreText.setText("Score: "+scoreValue);

                view.takeTestButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The shared LaunchActivity fields are filled before the activity starts.
                        // testScoreReferenceKey equals the key read above, and saveAnalysisKey is
                        // the same prefix without "_Score", which showTestAnalysis extends with
                        // "_AnalysisForFurtherReference".
                        LaunchActivity.pendingTestName = getItem(position);
                        LaunchActivity.pendingSubjectName = category.toString();
                        LaunchActivity.testScoreReferenceKey = category+LaunchActivity.selectedYear+"_"+getItem(position)+"_Score";
                        LaunchActivity.saveAnalysisKey = category+LaunchActivity.selectedYear+"_"+getItem(position);
                        Intent showTestSyllabus = new Intent(getActivity().getApplicationContext(), TakeTestAndReferenceBooksActivity.class);
                        showTestSyllabus.putExtra("com.example.prelimsguru.viewSyllabusofTestOrTakeTest", LaunchActivity.ViewMode.View);
                        // Folder and test path, e.g. "History2019/Test 1"; for 2017 or
                        // PreviousYears selectedYear is "", which gives "History/Test 1".
                        showTestSyllabus.putExtra("com.example.prelimsguru.folderAndTestNameExtra", category+LaunchActivity.selectedYear+"/"+getItem(position));
                        TestListFragment.this.startActivity(showTestSyllabus);
                    }
                });
                row = convertView;
                row.setTag(view);
            return convertView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_test_list_from_subject_folder_detail, container, false);
            LaunchActivity.lastCheckTime = 0L;
            TextView attemptOldSectionalPapersMessage = (TextView) rootView.findViewById(R.id.attemptOldSectionalPapersMessageTextView);
            // The launching intent must carry this extra, because category.equals is called right
            // after and on every later path.
            category = (LaunchActivity.SelectedItem) (this.getActivity().getIntent().getSerializableExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity"));
            // The message is hidden for PreviousYears, shown with the FLT text for
            // MonthlyTestSeries, and shown with the layout's own text for every other category.
            if(category.equals(LaunchActivity.SelectedItem.PreviousYears)){
                attemptOldSectionalPapersMessage.setVisibility(View.GONE);
            }else{
                if(category.equals(LaunchActivity.SelectedItem.MonthlyTestSeries)) {
                    attemptOldSectionalPapersMessage.setVisibility(View.VISIBLE);
                    attemptOldSectionalPapersMessage.setText("Attempt FLT-10 from 2019 Test series by changing the dropdown in filter. That FLT is relevant for the current year too.");
                }else{
                    attemptOldSectionalPapersMessage.setVisibility(View.VISIBLE);
                }
            }


            // Must be assigned before setupYearSpinner, whose first load can open the download
            // prompt, and that prompt hands this container to the download task.
            progressContainer = (LinearLayout) rootView.findViewById(R.id.progressBarContainer);


            setupYearSpinner(rootView);
            LaunchActivity launchActivity = new LaunchActivity();
            launchActivity.adMobBannerLoading(rootView);
            // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
            // fragment.
            setHasOptionsMenu(true);
            return rootView;
        }
        return rootView;
    }

    /**
     * Returns early when the fragment has no activity, which can happen when a download finishes
     * or a spinner event arrives after it is detached.
     */
    public void loadTestList(String folderPath){
        android.support.v4.app.FragmentActivity activity = getActivity();
        if(activity==null){
            return;
        }

        testListView = (ListView) rootView.findViewById(R.id.listViewForSubjectDetail);
        // Made visible again here because the 2020 branch of the spinner and the download
        // pre-execute step hide it.
        testListView.setVisibility(View.VISIBLE);
        // Besides returning names, this call opens the download dialog when neither assets nor
        // local files have the folder.
        ArrayList<String> testList = listTestPapers(folderPath, getActivity());

        // A null list means no papers were found locally (the download prompt is up): the list is
        // emptied and the "no test" message shown until a download fills it.
        if(testList!=null) {
            try {
                rootView.findViewById(R.id.noTestAvailableTextview).setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Sorted in place with TestNameComparator before the adapter is created, so rows
            // follow that order rather than the order of the directory listing.
            Collections.sort(testList, new TestNameComparator());
            TestListAdapter adapter = new TestListAdapter(getContext(), R.layout.list_row_for_test_list_from_subject_folder, testList);
            testListView.setAdapter(adapter);
            return;
        }
        testListView.setAdapter(null);
        rootView.findViewById(R.id.noTestAvailableTextview).setVisibility(View.VISIBLE);
    }

    /**
     * Maps a spinner entry to a folder: the category name plus the year, except 2017, which uses
     * the bare category name. For example, History with "2018 Test Series" loads "History2018" and
     * sets selectedYear to "2018". The initial load happens at the end of this method rather than
     * through the listener.
     */
    public void  setupYearSpinner(final View view){

        MaterialSpinner yearMaterialSpinner =  view.findViewById(R.id.yearMaterialSpinner);
        yearMaterialSpinner.setItems("2020 Test Series", "2019 Test Series", "2018 Test Series", "2017 Test Series");
        yearMaterialSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner spinner, int position, long id, String item) {
                // Each entry contains exactly one of the four years, so the nested contains checks
                // select one branch per entry.
                if(item.contains("2020")) {
                    // For categories outside this list, 2020 only hides the list and shows the
                    // message; selectedYear is left as it was and nothing is loaded.
                    if(!category.equals(LaunchActivity.SelectedItem.MonthlyTestSeries) && !category.equals(LaunchActivity.SelectedItem.History) && !category.equals(LaunchActivity.SelectedItem.Geography) && !category.equals(LaunchActivity.SelectedItem.Polity) && !category.equals(LaunchActivity.SelectedItem.Economy) && !category.equals(LaunchActivity.SelectedItem.Environment) && !category.equals(LaunchActivity.SelectedItem.Science)){
                        //only the listed categories have a 2020 test series
                        try {
                            view.findViewById(R.id.listViewForSubjectDetail).setVisibility(View.GONE);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        try {
                            view.findViewById(R.id.noTestAvailableTextview).setVisibility(View.VISIBLE);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            view.findViewById(R.id.noTestAvailableTextview).setVisibility(View.GONE);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // The list is loaded before selectedYear is updated, so the suffix changes
                        // only after the new folder is requested.
                        loadTestList(category+"2020");
                        LaunchActivity.selectedYear = "2020";
                    }
                    }else{
                    if (item.contains("2019")) {
                        // The message is hidden only in the 2019 branch; the 2018 and 2017
                        // branches rely on loadTestList to set its visibility either way.
                        view.findViewById(R.id.noTestAvailableTextview).setVisibility(View.GONE);
                        loadTestList(category + "2019");
                        LaunchActivity.selectedYear="2019";
                    } else {
                        if(item.contains("2018")) {
                            loadTestList(category + "2018");
                            LaunchActivity.selectedYear="2018";
                        }else{
                            if(item.contains("2017")){
                                // The bare category folder together with an empty selectedYear
                                // gives keys without a year, e.g. "History_Test 1_Score".
                                loadTestList(""+category);
                                LaunchActivity.selectedYear="";
                            }
                        }
                    }
                }
            }
        });
        // Matched on the name text instead of by equals; PreviousYears has no year variants, so
        // the spinner is hidden and the bare folder is loaded.
        if(category.toString().contains("PreviousYears")){
            loadTestList(""+category);
            LaunchActivity.selectedYear="";
            yearMaterialSpinner.setVisibility(View.GONE);
        }else{
            // Same seven categories as in the listener: these start on the 2020 series by default.
            if(category.equals(LaunchActivity.SelectedItem.MonthlyTestSeries) || category.equals(LaunchActivity.SelectedItem.History) || category.equals(LaunchActivity.SelectedItem.Geography) || category.equals(LaunchActivity.SelectedItem.Polity) || category.equals(LaunchActivity.SelectedItem.Economy) || category.equals(LaunchActivity.SelectedItem.Environment) || category.equals(LaunchActivity.SelectedItem.Science)){
                view.findViewById(R.id.noTestAvailableTextview).setVisibility(View.GONE);
                view.findViewById(R.id.noTestAvailableTextview).setVisibility(View.GONE);
                loadTestList(category+"2020");
                LaunchActivity.selectedYear = "2020";
            }else{
                // Other categories start with no list, but the spinner stays visible so 2019, 2018
                // or 2017 can still be chosen.
                view.findViewById(R.id.listViewForSubjectDetail).setVisibility(View.GONE);
                view.findViewById(R.id.noTestAvailableTextview).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Bundled assets take precedence: a non-empty asset listing is used and local files are
     * ignored. Entries whose names contain "nswer" or "yllabus" are dropped. The method returns
     * null only when neither listing has entries, and it returns an empty list when every entry
     * was filtered out, in which case loadTestList shows an empty list instead of the "no test"
     * message.
     */
    public ArrayList<String> listTestPapers(String folderPath, android.support.v4.app.FragmentActivity activity) {
        String[] assetFileList  = LaunchActivity.listAssetFiles(activity, folderPath);
        // Ends with a slash, so appending the folder gives e.g. files/testPapers/History2019.
        String newDirectoryRoot = activity.getFilesDir().getAbsolutePath()+"/testPapers/";
        String[] fileList = LaunchActivity.listFilesInDirectory(activity, newDirectoryRoot+folderPath);
        // The prompt appears only when both listings are null; an empty array from either source
        // skips it. The method still goes on and returns null while the dialog is up.
        if (assetFileList == null && fileList == null) {
            // Creates the testPapers directory under the app's files directory, so the download
            // destination exists before the dialog is shown.
            File resultsDir = new File(activity.getFilesDir(), "testPapers");
            if (!resultsDir.exists()) {
                resultsDir.mkdir();
            }
            // The download address is built by FinalTestAnalysisFragment.encrypt on
            // TakeTestSyllabusFragment.encryptedSyllabusKey, followed by a fixed zip path.
            showDownloadConfirmation(activity, this, folderPath, FinalTestAnalysisFragment.encrypt(TakeTestSyllabusFragment.encryptedSyllabusKey,null)+"files/pgtp/oldTestSeries.zip", newDirectoryRoot, "temp", progressContainer);
        }

        ArrayList<String> tempFileList = new ArrayList<>();
        if (assetFileList != null && assetFileList.length > 0) {
            for(int i=0; i<assetFileList.length; i++) {
                if (!assetFileList[i].contains("nswer") && !assetFileList[i].contains("yllabus")) {
                    tempFileList.add(assetFileList[i]);
                }
            }
            return tempFileList;
        } else {
            if (fileList != null && fileList.length > 0) {
                for(int j=0; j<fileList.length; j++){
                    if (!fileList[j].contains("nswer") && !fileList[j].contains("yllabus")) {
                        tempFileList.add(fileList[j]);
                    }
                    }
                return tempFileList;
                }
            }
        return null;
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Download starts downloadTestPapers
     * with the same folder, URL, destination and container, and Cancel only closes it, leaving the
     * "no test" message in place.
     */
    public void showDownloadConfirmation(final android.support.v4.app.FragmentActivity activity, final android.support.v4.app.Fragment fragment, final String folderName, final String url, final String destinationDir, final String fileN, final LinearLayout progressContainer) {
        AlertDialog.Builder alertaMensagem = new AlertDialog.Builder(activity);
        alertaMensagem.setCancelable(false);
        alertaMensagem.setIcon(R.drawable.information_icon);
        alertaMensagem.setTitle("Confirmation");
        alertaMensagem.setMessage("Download old series test papers from server?\n\n"+ "To reduce the size of apk, old test papers have been moved to server. Downloading may take some time depending on your Internet speed.\n\n"+ "Post download you can attempt old test series !!");
        alertaMensagem.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downloadTestPapers(activity, fragment, folderName, url, destinationDir, "temp", progressContainer);
            }
        });

        alertaMensagem.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertaMensagem.create();
        //cria e mostra o dialog
        alert.show();

        // Buttons are fetched after show(), because AlertDialog creates them only when it is
        // shown, and before that getButton returns null.
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(Color.parseColor("#1263f9"));
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.parseColor("#1263f9"));
    }


    /**
     * onPreExecute runs on the UI thread and shows the progress container while hiding the list.
     * fetchZip runs off the UI thread, and onPostExecute runs back on the UI thread, where it
     * reports the outcome and refreshes whichever fragment started the download.
     */
    @SuppressLint("StaticFieldLeak")
    private void downloadTestPapers(final android.support.v4.app.FragmentActivity activity, final android.support.v4.app.Fragment fragment, final String folderName, final String url, final String destinationDir, final String fileN, final LinearLayout progressContainer) {
        AsyncTask<Void, Void, String> fetchZipTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return fetchZip(params);
            }

            protected void onPreExecute() {
                Toast.makeText(
                        activity,
                        "Download Started",
                        Toast.LENGTH_LONG).show();

                progressContainer.setVisibility(View.VISIBLE);
                if(testListView!=null) {
                    testListView.setVisibility(View.GONE);
                }
            }

            protected String fetchZip(Void... paras) {
                URL zipUrl = null;
                try {
                    zipUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // A malformed URL leaves zipUrl null: nothing is downloaded. The file name on
                // success, null on failure.
                if (zipUrl != null && LaunchActivity.downloadFile(zipUrl, destinationDir, fileN)) {
                    return fileN;
                }
                return null;
            }

            protected void onDownloadComplete(String file) {
                Log.d("ANDRO_ASYNC", "done downloading zip file");
                if(activity!=null) {
                    Toast.makeText(
                            activity,
                            file != null ? "Download finished." : "Download failed.",
                            Toast.LENGTH_LONG).show();
                    // getActivity() is null once the fragment is detached, in which case the reload is
                    // skipped.
                    if( getActivity() != null && fragment instanceof TestListFragment) {
                        loadTestList(folderName);
                    }else {
                        // For FavoriteQuestionsFragment, detaching and reattaching rebuilds its
                        // view so it picks up the new files. A commit after the activity has saved
                        // its state throws IllegalStateException, which is logged here.
                        if(fragment instanceof FavoriteQuestionsFragment){
                            try {
                                activity.getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
                            } catch (IllegalStateException e) {
                                Log.d("exception", "exception reopening favorites fragment: " + e.getMessage());
                            }
                        }
                    }
                    // The progress container is hidden after both success and failure. For
                    // TestListFragment, the list itself is shown again only through loadTestList.
                    progressContainer.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onPostExecute(String result) {
                onDownloadComplete(result);
            }
        };
        fetchZipTask.execute();
    }

    //for breakdown of past end test analysis
    public void showTestAnalysis(String testName, LaunchActivity.SelectedItem category, Activity activity){
        // Called only from a score label when a saved score exists. It uses the same year-suffixed
        // key scheme as the adapter, e.g. "History2019_Test 1_AnalysisForFurtherReference", and
        // passes both the whole table and its "TimerCount" entry to the analysis screen.
        LaunchActivity.pendingTestName = testName;
        LaunchActivity.pendingSubjectName = category.toString();
        // Reset so the analysis screen opens in full mode rather than the incorrect-questions mode
        // left over from an earlier use.
        LaunchActivity.isIncorrectQuestionsMode = false;
        // Uses selectedYear as it is now, so the analysis shown is for the year currently
        // selected.
        LaunchActivity.testScoreReferenceKey = category+LaunchActivity.selectedYear+"_"+testName+"_Score";
        Hashtable<String, String> markedAnswerHashtable = LaunchActivity.loadHashtable(activity, category+LaunchActivity.selectedYear+"_"+testName+"_AnalysisForFurtherReference");
        Intent finalTestPerformance = new Intent(activity.getApplicationContext(), FinalTestAnalysisActivity.class);
        finalTestPerformance.putExtra("com.example.prelimsguru.markedAnswerKeyValuePairForAdapter", markedAnswerHashtable);
        finalTestPerformance.putExtra("com.example.prelimsguru.timeTakenByUserForTest", markedAnswerHashtable.get("TimerCount"));
        activity.startActivity(finalTestPerformance);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items added by the activity or an earlier fragment are not shown twice
        // next to this menu.
        menu.clear();
        inflater.inflate(R.menu.menu_for_graph, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        //prepare a new interstitial once the tracked timestamps are more than 300000 apart
        if(Math.abs(PrelimsGuruCustomApplicationClass.interstitialTimerEnd - PrelimsGuruCustomApplicationClass.interstitialTimerStart)>300000L) {
            com.google.android.gms.ads.InterstitialAd mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
            LaunchActivity launchActivity = new LaunchActivity();
            launchActivity.loadInterstitial(getActivity(), mInterstitialAd);
            // Setting both timestamps to zero makes their difference zero, so no further
            // interstitial is prepared until they are set apart again elsewhere.
            PrelimsGuruCustomApplicationClass.interstitialTimerEnd = 0;
            PrelimsGuruCustomApplicationClass.interstitialTimerStart = 0;
        }
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_performance_graph:
                // The graph opens only when the current adapter has at least one row; a null list
                // view or adapter shows the toast instead.
                if(testListView!=null && testListView.getAdapter() != null && testListView.getAdapter().getCount()>0) {
                    android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.selectedItemIntermediateContainer, new TestPerformanceGraphFragment(), "GRAPH_TEST_PERFORMANCE_FRAGMENT");
                    ft.addToBackStack(null);
                    ft.commit();
                    // Runs the replace at once instead of waiting for the next frame, so the graph
                    // fragment is in place before this method returns.
                    getFragmentManager().executePendingTransactions();
                }else{
                    Toast.makeText(
                            getActivity(),
                            "No graphs available for selected year as there are no tests present!!!",
                            Toast.LENGTH_LONG).show();
                }
                // Returns true, consuming the item even when only the toast was shown.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
