/*
 * Checks the subject test list, its year spinner, the performance graph and the study plan
 * screens. Past results are seeded with saveResult before the screens open, so rows, taps that
 * open the analysis and chart bars can be compared with known scores. Two comparators are also
 * checked: one for test names and one for review numbers.
 */
package com.gallaren.services.prelimsguru;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.d.a_2;
import com.github.mikephil.charting.d.c_2;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestListTest {

    @Before
    public void setUp() {
        Screens.reset();
    }

    /** The stored score and answers of a test taken before. */
    static void saveResult(String test, String score, String date, String... answers) {
        // Uses commit, which writes at once, so the screen built next reads the score. The answers
        // go under "0", "1" and so on, next to a timer and an attempt date, in the same named
        // table that a submit writes.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(test + "_Score", score).commit();
        Hashtable<String, String> analysis = new Hashtable<>();
        for (int i = 0; i < answers.length; i++) {
            analysis.put("" + i, answers[i]);
        }
        analysis.put("TimerCount", "01:20:00");
        analysis.put("TestAttemptDateAndTime", date);
        new LaunchActivity().saveHashtable(RuntimeEnvironment.getApplication(), analysis,
                test + "_AnalysisForFurtherReference");
    }

    private static boolean shows(View root, String text) {
        // True when Screens.withText finds at least one view under root.
        return !Screens.withText(root, text).isEmpty();
    }

    @Test
    public void subjectListShowsYearsScoresPastAnalysisAndGraph() throws Exception {
        // Row 0 shows the seeded 3.33/8, and Test 2 with no score shows NA and starts nothing when
        // tapped.
        saveResult("History2020_Test 1", "3.33/8", "01-01-2020 10:00", "B", "A", "C", "Unanswered");
        SelectedItemIntermediateActivity list = Screens.subject(R.id.history_id);
        ListView tests = list.findViewById(R.id.listViewForSubjectDetail);
        assertEquals("Score: 3.33/8", Screens.text(Screens.row(tests, 0), R.id.previousScoreTextView));
        View noScore = Screens.row(tests, 1).findViewById(R.id.previousScoreTextView);
        assertEquals("Score: NA", Screens.text(noScore, R.id.previousScoreTextView));
        noScore.performClick();
        assertNull(shadowOf(list).getNextStartedActivity());

        // Tapping a score opens the analysis with one row for each of the 4 saved answers.
        Screens.row(tests, 0).findViewById(R.id.previousScoreTextView).performClick();
        FinalTestAnalysisActivity analysis = Screens.open(FinalTestAnalysisActivity.class, Screens.next(list));
        assertTrue(shows(analysis.getWindow().getDecorView(), "Score: 3.33/8"));
        assertEquals(4, ((ListView) analysis.findViewById(R.id.listViewForFinalAnalysis)).getAdapter().getCount());

        assertTrue(shadowOf(list).clickMenuItem(R.id.action_performance_graph));
        Screens.idle();
        Fragment graph = list.getSupportFragmentManager().findFragmentByTag("GRAPH_TEST_PERFORMANCE_FRAGMENT");
        BarChart chart = graph.getView().findViewById(R.id.barChart);
        // Reads the chart's private data field by reflection. Bar 0's height 3.33 comes from
        // "3.33/8", bar 1 is 0 for the unscored Test 2, and its axis label is "Test 2".
        Field data = BarChart.class.getDeclaredField("data");
        data.setAccessible(true);
        List<c_2> bars = ((a_2) data.get(chart)).getDataSets().get(0).getEntries();
        assertEquals(3.33f, bars.get(0).getY(), 0.001f);
        assertEquals(0f, bars.get(1).getY(), 0f);
        assertEquals("Test 2", chart.getXAxis().getFormattedLabel(1));
        list.onBackPressed();
        Screens.idle();

        // After switching to 2019, the take-test intent names the "History2019/Test 1" folder.
        Screens.pick((MaterialSpinner) list.findViewById(R.id.yearMaterialSpinner), "2019 Test Series");
        Screens.row(tests, 0).findViewById(R.id.takeTestListItemButton).performClick();
        assertEquals("History2019/Test 1", Screens.next(list).getStringExtra(Screens.FOLDER_AND_TEST));
    }

    @Test
    public void yearWithoutPapersOffersDownloadAndKeepsNoStaleTests() {
        SelectedItemIntermediateActivity list = Screens.subject(R.id.history_id);
        MaterialSpinner years = list.findViewById(R.id.yearMaterialSpinner);
        ListView tests = list.findViewById(R.id.listViewForSubjectDetail);
        View noTests = list.findViewById(R.id.noTestAvailableTextview);
        // 2019 is picked first so that 2018, which has no papers, must drop that year's rows.
        // Declining the download leaves no adapter and shows the no-tests text.
        Screens.pick(years, "2019 Test Series");
        Screens.pick(years, "2018 Test Series");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(shows(prompt.getWindow().getDecorView(), "Download old series test papers from server?"));
        Screens.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(tests.getAdapter());
        assertEquals(View.VISIBLE, noTests.getVisibility());

        // With no tests, the graph menu shows a toast and adds no fragment.
        assertTrue(shadowOf(list).clickMenuItem(R.id.action_performance_graph));
        Screens.idle();
        assertNull(list.getSupportFragmentManager().findFragmentByTag("GRAPH_TEST_PERFORMANCE_FRAGMENT"));
        assertEquals("No graphs available for selected year as there are no tests present!!!",
                ShadowToast.getTextOfLatestToast());

        Screens.pick(years, "2020 Test Series");
        assertEquals(2, tests.getAdapter().getCount());
        assertEquals(View.GONE, noTests.getVisibility());
    }

    @Test
    public void testNamesSortNaturallyAndReviewNumbersByValue() {
        // Natural order puts "Test 10" after "Test 2". The review header sorts first, and numbers
        // sort by value, so "6" comes before "14".
        List<String> names = new ArrayList<>(Arrays.asList("Test 10", "Test 2", "Test 1"));
        Collections.sort(names, new TestNameComparator());
        assertEquals(Arrays.asList("Test 1", "Test 2", "Test 10"), names);
        List<String> review = new ArrayList<>(Arrays.asList("14", "6", TakeTestFragment.reviewHeaderLabel, "1"));
        Collections.sort(review, new NumericStringComparator());
        assertEquals(Arrays.asList(TakeTestFragment.reviewHeaderLabel, "1", "6", "14"), review);
    }

    private static SelectedItemIntermediateActivity studyPlan(LaunchActivity launch) {
        launch.findViewById(R.id.study_plan_id).performClick();
        return Screens.open(SelectedItemIntermediateActivity.class, Screens.next(launch));
    }

    /** Taps a study plan section and lets its open/close animation run. */
    private static void toggle(View plan, int section) {
        plan.findViewById(section).performClick();
        // Five seconds lets the section's open or close animation finish before its visibility is
        // checked.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    @Test
    public void studyPlanAfterTheTestListShows2019SectionsScoresAndTakesTheTest() {
        // The subject list is opened first, then the study plan, which defaults to "2019 Test
        // Series". Opening History hides the Geography container.
        saveResult("History2019_Test 2", "6.00/6", "05-02-2019 09:30", "A", "B", "B");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.findViewById(R.id.history_id).performClick();
        Screens.open(SelectedItemIntermediateActivity.class, Screens.next(launch));
        SelectedItemIntermediateActivity plan = studyPlan(launch);
        View root = plan.getWindow().getDecorView();
        assertEquals("2019 Test Series", Screens.text(plan, R.id.yearMaterialSpinnerForStudyPlan));
        View history = plan.findViewById(R.id.historyListHolderRelativeLayout);
        assertEquals(View.GONE, history.getVisibility());
        toggle(root, R.id.historyContainer);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.geographyContainer).getVisibility());

        ListView tests = plan.findViewById(R.id.listViewForHistoryStudyPlan);
        assertTrue(Screens.text(Screens.row(tests, 0), R.id.studyPlanSyllabusBodyTextView).contains("British administration"));
        // Row 1 shows the seeded date and score, and tapping the score opens its analysis.
        assertEquals("Attempted On : 05-02-2019 09:30", Screens.text(Screens.row(tests, 1), R.id.studyPlanAttemptDateAndTime));
        assertEquals("Score: 6.00/6", Screens.text(Screens.row(tests, 1), R.id.studyPlanPreviousScoreTextView));
        Screens.row(tests, 1).findViewById(R.id.studyPlanPreviousScoreTextView).performClick();
        FinalTestAnalysisActivity analysis = Screens.open(FinalTestAnalysisActivity.class, Screens.next(plan));
        assertTrue(shows(analysis.getWindow().getDecorView(), "Score: 6.00/6"));

        // Taking a test from the plan shows its syllabus and sets the static score key to
        // "History2019_Test 1_Score".
        Screens.row(tests, 0).findViewById(R.id.studyPlanTakeTestButton).performClick();
        TakeTestAndReferenceBooksActivity take = Screens.open(TakeTestAndReferenceBooksActivity.class, Screens.next(plan));
        assertTrue(Screens.text(take, R.id.testSyllabusTextView).contains("British administration"));
        assertEquals("History2019_Test 1_Score", LaunchActivity.testScoreReferenceKey);

        // Closing History shows Geography again.
        toggle(root, R.id.historyContainer);
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(View.VISIBLE, plan.findViewById(R.id.geographyContainer).getVisibility());
    }

    @Test
    public void studyPlanYearOpensANewPlanAndAYearWithoutPlanSaysSo() {
        SelectedItemIntermediateActivity plan = studyPlan(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        Fragment first = plan.getSupportFragmentManager().findFragmentByTag("STUDY_PLAN_FRAGMENT");
        // Picking a year puts a new fragment under the same tag. A year without a plan shows a
        // toast and an empty History list.
        Screens.pick((MaterialSpinner) plan.findViewById(R.id.yearMaterialSpinnerForStudyPlan), "2018 Test Series");
        Fragment second = plan.getSupportFragmentManager().findFragmentByTag("STUDY_PLAN_FRAGMENT");
        assertNotSame(first, second);
        assertEquals("2018 Test Series", Screens.text(second.getView(), R.id.yearMaterialSpinnerForStudyPlan));
        toggle(second.getView(), R.id.historyContainer);
        assertEquals("Currently no study plan available for this section. It will be available in coming weeks !!",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) second.getView().findViewById(R.id.listViewForHistoryStudyPlan)).getAdapter().getCount());

        // Back brings the first fragment back, and its spinner also reads "2018 Test Series".
        plan.onBackPressed();
        Screens.idle();
        assertSame(first, plan.getSupportFragmentManager().findFragmentByTag("STUDY_PLAN_FRAGMENT"));
        assertEquals("2018 Test Series", Screens.text(first.getView(), R.id.yearMaterialSpinnerForStudyPlan));
    }
}
