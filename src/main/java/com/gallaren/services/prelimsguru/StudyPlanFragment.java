/*
 * Shows a study plan screen with six collapsible subject sections and a year spinner. Tapping a
 * section header fills and expands its list while collapsing the other headers, and tapping it
 * again reverses that, so only one list is open at a time. Opening a list reads the asset folder
 * named by the subject plus LaunchActivity.selectedYear, caches each test's syllabus, reference
 * books and attempt date in contentCache, and binds a StudyPlanAdapter whose rows read that cache
 * and the saved score. Choosing a year writes LaunchActivity.selectedYear and replaces this
 * fragment with a fresh one. Before starting the test screen, the row's take-test button writes
 * LaunchActivity's static fields.
 */
package com.gallaren.services.prelimsguru;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class StudyPlanFragment extends android.support.v4.app.Fragment {

    /**
     * Section most recently opened through showSubjectList; the adapter reads this field each time
     * it draws a row rather than keeping its own copy.
     */
    private LaunchActivity.SelectedItem subject;
    /**
     * Rebuilt by every loadStudyPlan call; showSubjectList sorts it and hands it to the adapter.
     */
    private ArrayList<String> testNames;
    /**
     * The six section headers in the order onCreateView adds them; the toggle handler walks this
     * list to expand or collapse every header but the clicked one.
     */
    private ArrayList<RelativeLayout> containers = new ArrayList<>();
    /**
     * Keys are subject text + selectedYear + "_" + test name + a suffix ("_Syllabus",
     * "_ReferenceBooks" or "_TestAttemptDateAndTime"); with subject text History, year 2018 and
     * test Test1 the syllabus key is "History2018_Test1_Syllabus". Including the year keeps
     * entries for different years apart.
     */
    private Hashtable<String, String> contentCache = new Hashtable<>();
    /**
     * Set in onCreateView; the click handlers look up the section titles and list views in it.
     */
    View rootView;

    public StudyPlanFragment() {
        // Required empty public constructor
    }

    /**
     * Registers each section the same way: its header goes into containers, then a click handler
     * is bound to the header and its list holder. The spinner is set up last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_study_plan, container, false);

        final RelativeLayout historyContainer = (RelativeLayout) rootView.findViewById(R.id.historyContainer);
        // Headers must be in containers before any click, because the toggle handler only expands
        // or collapses the headers listed there.
        containers.add(historyContainer);
        RelativeLayout historyListHolderRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.historyListHolderRelativeLayout);
        bindSectionToggle(historyContainer, historyListHolderRelativeLayout);

        final RelativeLayout geographyContainer = (RelativeLayout) rootView.findViewById(R.id.geographyContainer);
        containers.add(geographyContainer);
        RelativeLayout geographyListHolderRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.geographyListHolderRelativeLayout);
        bindSectionToggle(geographyContainer, geographyListHolderRelativeLayout);

        final RelativeLayout polityContainer = (RelativeLayout) rootView.findViewById(R.id.polityContainer);
        containers.add(polityContainer);
        RelativeLayout polityListHolderRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.polityListHolderRelativeLayout);
        bindSectionToggle(polityContainer, polityListHolderRelativeLayout);

        final RelativeLayout economyContainer = (RelativeLayout) rootView.findViewById(R.id.economyContainer);
        containers.add(economyContainer);
        RelativeLayout economyListHolderRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.economyListHolderRelativeLayout);
        bindSectionToggle(economyContainer, economyListHolderRelativeLayout);

        final RelativeLayout environmentContainer = (RelativeLayout) rootView.findViewById(R.id.environmentContainer);
        containers.add(environmentContainer);
        RelativeLayout environmentListHolderRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.environmentListHolderRelativeLayout);
        bindSectionToggle(environmentContainer, environmentListHolderRelativeLayout);

        final RelativeLayout scienceContainer = (RelativeLayout) rootView.findViewById(R.id.scienceContainer);
        containers.add(scienceContainer);
        RelativeLayout scienceListHolderRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.scienceListHolderRelativeLayout);
        bindSectionToggle(scienceContainer, scienceListHolderRelativeLayout);

        setupYearSpinner(rootView);


        return rootView;
    }


    /**
     * Replaces the content of selectedItemIntermediateContainer with a new StudyPlanFragment and
     * puts it on the back stack, so Back returns to the previous instance. The new instance starts
     * with an empty containers list and an empty cache, and it reads LaunchActivity.selectedYear
     * to choose its spinner item.
     */
    public void openStudyPlan() {
        android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.selectedItemIntermediateContainer, new StudyPlanFragment(), "STUDY_PLAN_FRAGMENT");
        transaction.addToBackStack(null);
        transaction.commit();
        // commit() only schedules the transaction; this call runs it at once.
        getFragmentManager().executePendingTransactions();
    }


    public void setupYearSpinner(View rootView) {

        MaterialSpinner yearMaterialSpinnerForStudyPlan = (MaterialSpinner) rootView.findViewById(R.id.yearMaterialSpinnerForStudyPlan);
        // The item order matters: setSelectedIndex below uses 0 for 2019, 1 for 2018 and 2 for
        // 2017.
        yearMaterialSpinnerForStudyPlan.setItems("2019 Test Series", "2018 Test Series", "2017 Test Series");
        yearMaterialSpinnerForStudyPlan.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Matches on a substring of the item text. Picking "2017 Test Series" stores an
                // empty year, so 2017 folders and keys are just the subject text, for example
                // "History" instead of "History2018".
                if (item.contains("2019")) {
                    LaunchActivity.selectedYear = "2019";
                } else if (item.contains("2018")) {
                    LaunchActivity.selectedYear = "2018";
                } else if (item.contains("2017")) {
                    LaunchActivity.selectedYear = "";
                }
                // Every selection rebuilds the whole screen for the new year.
                openStudyPlan();
            }

        });

        // An empty year stands for the 2017 test series
        if (LaunchActivity.selectedYear != null && LaunchActivity.selectedYear.equals("")) {
            yearMaterialSpinnerForStudyPlan.setSelectedIndex(2);
        } else if ("2018".equals(LaunchActivity.selectedYear)) {
            yearMaterialSpinnerForStudyPlan.setSelectedIndex(1);
        } else {
            // Any other year (none picked yet, or the test list's 2020, which has no study plan)
            // is set to "2019", the first item, so the folders and keys match the spinner.
            LaunchActivity.selectedYear = "2019";
            yearMaterialSpinnerForStudyPlan.setSelectedIndex(0);
        }
    }

    /**
     * Lists the asset files in folder and keeps only names that contain neither "nswer" nor
     * "yllabus", which matches both capitalised and lower-case first letters. For example,
     * "Test1", "Test1-Syllabus" and "Test1-Answers" leave just "Test1".
     */
    private void loadStudyPlan(String folder) {
        LaunchActivity launchActivity = new LaunchActivity();
        String[] availableTests = launchActivity.listAssetFiles(getActivity(), folder);
        testNames = new ArrayList<>();
        // A null or empty listing only shows the Toast; testNames is still a new empty list, so
        // the caller's loop, sort and adapter run on zero tests.
        if (availableTests != null && availableTests.length != 0) {
            for (String fileName : availableTests) {
                if (!fileName.contains("nswer") && !fileName.contains("yllabus")) {
                    testNames.add(fileName);
                }
            }
        } else {
            Toast.makeText(getActivity(), "Currently no study plan available for this section. It will be available in coming weeks !!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Grows v from 1 pixel to its measured height, and the parent must already have a width for
     * the measurement to mean anything.
     */
    public static void expand(final View v) {
        // The view is measured at the parent's width with no height limit to learn its full
        // height before shrinking it to 1 pixel. A height of 1 rather than 0 keeps the view laid
        // out while the animation grows it.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Used both for the animation steps and for the duration: 300 px at density 2 gives 150
        // ms.
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Halfway through, 300 px gives 150; on the last frame WRAP_CONTENT replaces the
                // fixed height so the view can resize later when its content changes.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? RelativeLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                // Writing the height field of the layout params does not trigger a new layout, so
                // this request is needed each frame.
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that the view's bounds change during the
                // animation, not only its drawing.
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }


    /**
     * Shrinks v from its last measured height to zero and then hides it. Its duration follows the
     * same rule as expand, so 300 px at density 2 takes 150 ms.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // Setting GONE on the final frame is what the toggle handler later reads as
                    // "closed". The height is left at its last value, and expand measures again
                    // before it reuses the view.
                    v.setVisibility(View.GONE);
                } else {
                    // With 300 px and a time of 0.25, the height is 300 - 75 = 225.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Groups the TextViews of one study plan row; getView creates one for every row it inflates
     * and stores it as the row's tag.
     */
    public class ViewHolder {
        TextView scoreText;
        TextView testNameText;
        TextView takeTestButton;
        TextView syllabusText;
        TextView referenceBooksText;
        TextView attemptDateText;
    }

    /**
     * Adds or removes the CENTER_VERTICAL rule. addRule with a value of 0 removes the rule, and
     * setting the params back makes the new rule take effect. The TextView must sit in a
     * RelativeLayout for the cast to work.
     */
    public void setTextVerticallyCentered(TextView textView, boolean center) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        if (center) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }
        textView.setLayoutParams(layoutParams);
    }

    /**
     * When the list holder is visible, a click closes it: the list collapses, the title is centred
     * again and every other header is expanded. Otherwise the matching list is filled, the holder
     * expands, the title moves off centre and the other headers collapse.
     */
    public void bindSectionToggle(final RelativeLayout container, final RelativeLayout listHolder) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView subjectTextView = null;

                if (listHolder.getVisibility() == View.VISIBLE) {
                    collapse(listHolder);
                    // The listener is set on the header, so the view id is one of the six header
                    // ids.
                    switch (view.getId()) {
                        case R.id.environmentContainer:
                            subjectTextView = (TextView) rootView.findViewById(R.id.environmentSubjectTextView);
                            break;
                        case R.id.geographyContainer:
                            subjectTextView = (TextView) rootView.findViewById(R.id.geographySubjectTextView);
                            break;
                        case R.id.polityContainer:
                            subjectTextView = (TextView) rootView.findViewById(R.id.politySubjectTextView);
                            break;
                        case R.id.economyContainer:
                            subjectTextView = (TextView) rootView.findViewById(R.id.economySubjectTextView);
                            break;
                        case R.id.historyContainer:
                            subjectTextView = (TextView) rootView.findViewById(R.id.historySubjectTextView);
                            break;
                        case R.id.scienceContainer:
                            subjectTextView = (TextView) rootView.findViewById(R.id.scienceSubjectTextView);
                            break;
                    }

                    // A centred title is the look of a closed section.
                    setTextVerticallyCentered(subjectTextView, true);

                    // Brings back the headers that were hidden when this section opened.
                    for (int i = 0; i < containers.size(); i++) {
                        if (containers.get(i) != container) {
                            StudyPlanFragment.expand(containers.get(i));
                        }
                    }
                } else {
                    ListView listView = null;

                    // Each case fills its own list view with the matching subject and picks its
                    // title.
                    switch (view.getId()) {
                        case R.id.environmentContainer:
                            listView = (ListView) rootView.findViewById(R.id.listViewForEnvironmentStudyPlan);
                            // The list is filled before expand(listHolder) runs below, so the
                            // measurement there happens after the adapter is set.
                            showSubjectList(LaunchActivity.SelectedItem.Environment, listView);
                            subjectTextView = (TextView) rootView.findViewById(R.id.environmentSubjectTextView);
                            break;
                        case R.id.geographyContainer:
                            listView = (ListView) rootView.findViewById(R.id.listViewForGeographyStudyPlan);
                            showSubjectList(LaunchActivity.SelectedItem.Geography, listView);
                            subjectTextView = (TextView) rootView.findViewById(R.id.geographySubjectTextView);
                            break;
                        case R.id.polityContainer:
                            listView = (ListView) rootView.findViewById(R.id.listViewForPoiltyStudyPlan);
                            showSubjectList(LaunchActivity.SelectedItem.Polity, listView);
                            subjectTextView = (TextView) rootView.findViewById(R.id.politySubjectTextView);
                            break;
                        case R.id.economyContainer:
                            listView = (ListView) rootView.findViewById(R.id.listViewForEconomyStudyPlan);
                            showSubjectList(LaunchActivity.SelectedItem.Economy, listView);
                            subjectTextView = (TextView) rootView.findViewById(R.id.economySubjectTextView);
                            break;
                        case R.id.historyContainer:
                            listView = (ListView) rootView.findViewById(R.id.listViewForHistoryStudyPlan);
                            showSubjectList(LaunchActivity.SelectedItem.History, listView);
                            subjectTextView = (TextView) rootView.findViewById(R.id.historySubjectTextView);
                            break;
                        case R.id.scienceContainer:
                            listView = (ListView) rootView.findViewById(R.id.listViewForScienceStudyPlan);
                            showSubjectList(LaunchActivity.SelectedItem.Science, listView);
                            subjectTextView = (TextView) rootView.findViewById(R.id.scienceSubjectTextView);
                            break;
                    }

                    expand(listHolder);
                    setTextVerticallyCentered(subjectTextView, false);

                    // Hides the other headers so that only the open section shows.
                    for (int i = 0; i < containers.size(); i++) {
                        if (containers.get(i) != container) {
                            StudyPlanFragment.collapse(containers.get(i));
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds each row from the test name plus the cache and saved preferences. The key is built
     * from the subject and selectedYear at the moment the row is drawn.
     */
    private class StudyPlanAdapter extends ArrayAdapter<String> {

        private int layoutResource;

        public StudyPlanAdapter(Context context, int layoutResource, List<String> testNames) {
            super(context, layoutResource, testNames);
            this.layoutResource = layoutResource;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // A new row view is inflated for every position.
            View view = layoutInflater.inflate(layoutResource, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            // Set again on every row drawn, so it holds the subject of the last list drawn.
            LaunchActivity.pendingSubjectName = subject.toString();


            viewHolder.testNameText = (TextView) view.findViewById(R.id.studyPlanTestNameTextView);
            viewHolder.scoreText = (TextView) view.findViewById(R.id.studyPlanPreviousScoreTextView);
            viewHolder.attemptDateText = (TextView) view.findViewById(R.id.studyPlanAttemptDateAndTime);
            // When the cache has no attempt date for this test, the row shows "NA".
            if (contentCache.get(subject.toString() + LaunchActivity.selectedYear + "_" + getItem(position) + "_TestAttemptDateAndTime") != null) {
                viewHolder.attemptDateText.setText("Attempted On : " + contentCache.get(subject.toString() + LaunchActivity.selectedYear + "_" + getItem(position) + "_TestAttemptDateAndTime"));
            } else {
                viewHolder.attemptDateText.setText("Attempted On : NA");
            }

            viewHolder.syllabusText = (TextView) view.findViewById(R.id.studyPlanSyllabusBodyTextView);
            // Holds null when the syllabus file had no non-empty part, and TextView shows null as
            // empty text.
            viewHolder.syllabusText.setText(contentCache.get(subject.toString() + LaunchActivity.selectedYear + "_" + getItem(position) + "_Syllabus"));

            viewHolder.referenceBooksText = (TextView) view.findViewById(R.id.studyPlanReferencebooksbodyTextView);

            // Formatting of the reference book text is left to
            // TakeTestSyllabusFragment.setReferenceBooks.
            new TakeTestSyllabusFragment().setReferenceBooks(getActivity(), viewHolder.referenceBooksText, contentCache.get(subject.toString() + LaunchActivity.selectedYear + "_" + getItem(position) + "_ReferenceBooks"));

            viewHolder.takeTestButton = (TextView) view.findViewById(R.id.studyPlanTakeTestButton);
            viewHolder.takeTestButton.setPaintFlags(viewHolder.takeTestButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.testNameText.setText(getItem(position));
            // Same key format as the cache, with a "_Score" suffix, for example
            // "History2018_Test1_Score"; it is read from the default SharedPreferences.
            final String reference_Key = String.valueOf(subject) + LaunchActivity.selectedYear + "_" + getItem(position) + "_Score";
            String previousScore = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(reference_Key, "NA");
            // Only a stored score is underlined and opens the test analysis when tapped; "NA"
            // stays plain and cannot be clicked.
            if (!previousScore.equals("NA")) {
                viewHolder.scoreText.setPaintFlags(viewHolder.scoreText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.scoreText.setClickable(true);
                viewHolder.scoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new TestListFragment().showTestAnalysis((String) getItem(position), subject, getActivity());
                    }
                });
            }
            viewHolder.scoreText.setText("Score: " + previousScore);


            viewHolder.takeTestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These static fields are written before the activity starts so the test
                    // screen can find them; the score key matches the one read above.
                    LaunchActivity.testScoreReferenceKey = String.valueOf(subject) + LaunchActivity.selectedYear + "_" + getItem(position) + "_Score";
                    LaunchActivity.pendingTestName = getItem(position);
                    LaunchActivity.saveAnalysisKey = subject + LaunchActivity.selectedYear + "_" + getItem(position);
                    Intent intent = new Intent(StudyPlanFragment.this.getActivity().getApplicationContext(), TakeTestAndReferenceBooksActivity.class);
                    intent.putExtra("com.example.prelimsguru.viewSyllabusofTestOrTakeTest", LaunchActivity.ViewMode.View);
                    // Folder and test name joined by "/", for example "History2018/Test1", which
                    // is the folder loadStudyPlan listed.
                    intent.putExtra("com.example.prelimsguru.folderAndTestNameExtra", subject + LaunchActivity.selectedYear + "/" + getItem(position));
                    StudyPlanFragment.this.startActivity(intent);
                }
            });

            view.setTag(viewHolder);
            return view;
        }

    }


    /**
     * Records the subject and lists its tests for the current year. For each test not yet cached,
     * it reads the "<test>-Syllabus" asset and the saved analysis table. Finally it sorts the
     * names and binds a new adapter.
     */
    public void showSubjectList(LaunchActivity.SelectedItem selectedItem, ListView listView) {
        subject = selectedItem;

        loadStudyPlan(subject.toString()+ LaunchActivity.selectedYear);

        for (int i = 0; i < testNames.size(); i++) {
            String syllabusPath = subject.toString() + LaunchActivity.selectedYear + "/" + testNames.get(i) + "-Syllabus";
            // The syllabus key alone decides whether a test is already cached. A file with no
            // non-empty part never stores that key, so it is read again on every opening.
            if (contentCache.get(subject.toString() + LaunchActivity.selectedYear + "_" + testNames.get(i) + "_Syllabus") == null) {

                LaunchActivity launchActivity = new LaunchActivity();
                String syllabusContent = launchActivity.readTextFile((Context) getActivity(), syllabusPath);

                String analysisKey = subject + LaunchActivity.selectedYear + "_" + testNames.get(i) + "_AnalysisForFurtherReference";
                Hashtable<String, String> questionContent = LaunchActivity.loadHashtable(getContext(), analysisKey);
                // When loadHashtable returns a table, its attempt date is cached. A null result
                // leaves no date, so the row shows "NA".
                if (questionContent != null) {
                    String attemptDateTime = questionContent.get("TestAttemptDateAndTime");
                    contentCache.put(subject.toString() + LaunchActivity.selectedYear + "_" + testNames.get(i) + "_TestAttemptDateAndTime", attemptDateTime);
                }

                // The first non-empty part is the syllabus, the second the reference books
                String[] splitString = syllabusContent.split("PartsOfSyllabusFile");
                // Counts the non-empty parts already stored: 0 means none, 1 means the syllabus, 2
                // means both are stored. For example, "PartsOfSyllabusFileAPartsOfSyllabusFileB"
                // splits into "", "A" and "B", giving syllabus A and books B. Parts after the
                // second are ignored.
                int counter = 0;
                for (String part : splitString) {
                    // A file that starts with the marker yields a leading empty part, which is
                    // skipped here.
                    if (!part.equals("")) {
                        if (counter == 0) {
                            contentCache.put(subject.toString() + LaunchActivity.selectedYear + "_" + testNames.get(i) + "_Syllabus", part);
                            counter = 1;
                        } else if (counter == 1) {
                            contentCache.put(subject.toString() + LaunchActivity.selectedYear + "_" + testNames.get(i) + "_ReferenceBooks", part);
                            counter = 2;
                        }
                    }
                }
            }
        }
        // The sort runs after caching, so cache keys do not depend on order. The list shows the
        // order TestNameComparator gives.
        Collections.sort(testNames, new TestNameComparator());
        StudyPlanAdapter histroyAdater = new StudyPlanAdapter(getContext(), R.layout.list_row_for_study_plan, testNames);
        // Each opening replaces any adapter set on this list before.
        listView.setAdapter(histroyAdater);
    }
}
