/*
 * Draws a bar chart with one bar per test paper of the selected item and year, in natural name
 * order. Each bar holds the score saved for that test, or zero when none is saved. The item comes
 * from the activity's intent, the year from LaunchActivity.selectedYear and the paper names from
 * TestListFragment.listTestPapers. The loop index serves both as a bar's x value and as its index
 * into xAxisVals, which keeps bars and labels aligned. The window is also switched to full screen.
 */
package com.gallaren.services.prelimsguru;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.Collections;

public class TestPerformanceGraphFragment extends android.support.v4.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_graph_test_performance, container, false);

        LaunchActivity.SelectedItem selectedItem = (LaunchActivity.SelectedItem) getActivity().getIntent().getSerializableExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity");
        TestListFragment testListFragment = new TestListFragment();
        ArrayList<String> listOfPapersFiles = testListFragment.listTestPapers(selectedItem.toString() + LaunchActivity.selectedYear , getActivity());
        Collections.sort(listOfPapersFiles, new TestNameComparator());
        getActivity().getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN , LayoutParams.FLAG_FULLSCREEN);
        final BarChart barChart = (BarChart) root.findViewById(R.id.barChart);




        ArrayList<com.github.mikephil.charting.d.c_2> scoreEntries = new ArrayList<>();

        for (int i =0; i < listOfPapersFiles.size() ; i++ )
        {
            String nameOfTest = listOfPapersFiles.get(i);
            // Scores live in the default shared preferences under item + year + "_" + test name +
            // "_Score", and the lookup falls back to NA when the test has no score.
            String performance= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(selectedItem + LaunchActivity.selectedYear + "_" + nameOfTest + "_Score","NA");
            if(!performance.equals("NA"))
            {
                // Only the part before the slash is plotted, so a stored "45/100" gives a bar of
                // 45.0. A value there that is not a number throws NumberFormatException.
                scoreEntries.add(new com.github.mikephil.charting.d.c_2(i, Float.valueOf(performance.split("/")[0]).floatValue()));

            }

            else
            {
                scoreEntries.add(new com.github.mikephil.charting.d.c_2(i, 0.0F));
            }
        }

        com.github.mikephil.charting.d.b_2 dataSet = new com.github.mikephil.charting.d.b_2(scoreEntries, "Test Number");

        final ArrayList<String> xAxisVals = new ArrayList<String>();


        for(int j=0; j < listOfPapersFiles.size() ; j++)
        {
            xAxisVals.add(listOfPapersFiles.get(j));
        }





        com.github.mikephil.charting.d.a_2 data = new com.github.mikephil.charting.d.a_2(dataSet);
        barChart.setData(data);
        // Set once the data gives the axis its range.
        barChart.setVisibleXRangeMaximum(20);

        com.github.mikephil.charting.c.h xAxis = barChart.getXAxis();
        xAxis.e(90.0F);
        // Labels each bar with the test name at its index.
        xAxis.a(new com.github.mikephil.charting.e.c_2() {

            @Override
            public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
                // value is a bar index from the loop above, so casting it picks the matching test
                // name.
                return xAxisVals.get((int) value);
            }

        });


        dataSet.a(com.github.mikephil.charting.j.a_2.d);
        barChart.b(5000);
        barChart.a(5000);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        LaunchActivity mainActivity = new LaunchActivity();
        mainActivity.adMobBannerLoading(root);
        return root;
    }

}
