/*
 * Exercises the post-test analysis screens under Robolectric. Each test either takes a bundled
 * paper through the real take-test flow and submits it, or builds the Intent and static
 * LaunchActivity fields that a submission leaves and opens FinalTestAnalysisActivity directly.
 * Navigation goes through the shared Screens helpers, plus local helpers for the hamburger menu,
 * the navigation-grid popup and swipe gestures. The screens share static fields in LaunchActivity
 * and TakeTestFragment, so every test starts from reset(). Multi-screen scenarios depend on
 * running their steps in the order written.
 */
package com.gallaren.services.prelimsguru;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import static com.gallaren.services.prelimsguru.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    @Before
    public void setUp() {
        // Runs before each test so that static state left by an earlier test cannot change this
        // one's screens or scores.
        reset();
    }

    @Test
    public void submittedTestShowsScoreTimeAndDetailedList() {
        // Reaches Test 1 the way a user does: through the History subject list and then its
        // syllabus page.
        TakeTestAndReferenceBooksActivity take = syllabus(subject(R.id.history_id), "Test 1");
        start(take, false);
        // Advances the main looper by 75 seconds. The summary then reads 00:01:15 taken and
        // 01:58:45 left, which together make the two-hour total.
        ShadowLooper.idleMainLooper(75, TimeUnit.SECONDS);
        // Against the key B, B, C, A, the answers B, A, none, A give two right, one wrong and one
        // skipped.
        answer(take, "B", "A", null, "A");
        FinalTestAnalysisActivity a = submit(take);
        dismissTutorials(a);
        // The score is 2 × 2 − 2/3 = 3.33 out of 4 × 2 = 8. The list header and the summary both
        // show it, with slightly different label spacing.
        assertEquals("Score : 3.33/8", text(a, R.id.testScoreTextView));
        assertEquals("Score: 3.33/8", text(a, R.id.finalTestSummaryScoreTextView));
        assertEquals("Time taken: 00:01:15 (time left 01:58:45)", text(a, R.id.finalTestSummaryTimeTakenTextView));
        // Each entry holds the status, the shown answer (NA when skipped), the correct answer, and
        // a text the explanation or source must contain.
        String[][] rows = {{"Correct", "B", "B", "Indian National Congress"}, {"Incorrect", "A", "B", "Robert Clive"},
                {"Skipped", "NA", "C", "Gowalia Tank"}, {"Correct", "A", "A", "Sabarmati"}};
        assertEquals(4, list(a).getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View r = row(list(a), i);
            assertTrue(text(r, R.id.questionBodyTextView).startsWith("Question: " + (i + 1) + ". "));
            assertEquals(rows[i][0], text(r, R.id.correctOrIncorrectTextView));
            assertEquals("Your Ans.: " + rows[i][1], text(r, R.id.yourAnswerTextView));
            assertEquals("Correct Ans.: " + rows[i][2], text(r, R.id.correctAnswerTextView));
            // The reference text can sit in the explanation body or in the separate source line,
            // so the check searches both joined together.
            assertTrue((text(r, R.id.explainationBodyTextView) + text(r, R.id.urlSource1)).contains(rows[i][3]));
        }
    }

    @Test
    public void scoreGivesTwoPerRightAnswerAndTakesAThirdOfThatPerWrongOne() {
        // Key B, B, C, A: three right and one unanswered gives 3 × 2 = 6.00.
        assertEquals("Score : 6.00/8", score("B", "B", "C", null));
        // All four answers are wrong, so 4 × (−2/3) = −2.67. The score can go below zero.
        assertEquals("Score : -2.67/8", score("A", "A", "A", "B"));
        // The literal "Skipped" and missing answers both score zero rather than counting as wrong.
        assertEquals("Score : 0.00/8", score(null, "Skipped", null, null));
    }

    /**
     * Opens the History analysis for the given answers and returns only the header score text.
     */
    private static String score(String... answers) {
        return text(analysis("History", answers), R.id.testScoreTextView);
    }

    @Test
    public void analysisParsesEachBundledPaperAsTheTestDid() throws Exception {
        String[][] papers = {{"History", "2020", "Test 1"}, {"History", "2020", "Test 2"},
                {"MonthlyTestSeries", "2020", "Test 1"}, {"History", "2019", "Test 1"},
                {"Economy", "2020", "Test 1"}, {"PreviousYears", "", "Test 1"}};
        for (String[] p : papers) {
            // Resets before each paper, because opening a test fills static fields such as
            // TakeTestFragment.questionTexts.
            reset();
            LaunchActivity.selectedYear = p[1];
            // The folder is subject plus year, for example "History2020/Test 1". An empty year
            // gives "PreviousYears/Test 1".
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeTestAndReferenceBooksActivity.class)
                    .putExtra("com.example.prelimsguru.viewSyllabusofTestOrTakeTest", LaunchActivity.ViewMode.View)
                    .putExtra(FOLDER_AND_TEST, p[0] + p[1] + "/" + p[2]);
            TakeTestAndReferenceBooksActivity take = open(TakeTestAndReferenceBooksActivity.class, intent);
            assertParsedAsTaken(start(take, true), p[0], p[2]);
        }
    }

    private static void assertParsedAsTaken(TakeTestFragment taken, String subject, String test) throws Exception {
        Hashtable<String, String> correct = new Hashtable<>();
        ArrayList<String> explanations = new ArrayList<>();
        ArrayList<String> questions = new ArrayList<>();
        // loadQuestions fills the three collections passed in rather than returning them.
        FinalTestAnalysisFragment2.loadQuestions(test, subject, taken.getActivity(), correct, explanations, questions);
        // Without this guard, two parses that both found nothing would compare equal and pass.
        assertFalse(subject + test, questions.isEmpty());
        assertEquals(TakeTestFragment.questionTexts, questions);
        // The analysis explanations must match the take-test field named answerKeys. That field
        // holds the explanation texts, not the letters.
        assertEquals(field(taken, "answerKeys"), explanations);
        assertEquals(field(taken, "correctAnswers"), correct);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself and throws NoSuchFieldException
        // if that class declares no such field.
        Field f = owner.getClass().getDeclaredField(name);
        // The two fields are private, so access must be opened before reading them.
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void filtersKeepRowsOfTheChosenStatusAndMonthlyCategory() {
        // Monthly Test 1 answers C B A B ..., tagged geo, pol, mod, eco, ...
        FinalTestAnalysisActivity a = analysis("MonthlyTestSeries", "C", "A", "A", "Skipped", null);
        menu(a, "Filter");
        MaterialSpinner status = (MaterialSpinner) a.findViewById(R.id.correctIncorrectFilterMaterialSpinner);
        MaterialSpinner category = (MaterialSpinner) a.findViewById(R.id.categoryFilerMaterialSpinner);
        Screens.pick(status, "Correct");
        // Questions 1 and 3 are correct.
        assertEquals(2, list(a).getAdapter().getCount());
        Screens.pick(status, "Incorrect");
        assertEquals("Your Ans.: A", text(row(list(a), 0), R.id.yourAnswerTextView));
        Screens.pick(status, "Skipped");
        // Question 4, marked "Skipped", and question 5, with no answer, both land in the Skipped
        // filter.
        assertEquals(2, list(a).getAdapter().getCount());
        // Status returns to All before the category is picked, so the Geography count covers every
        // status.
        Screens.pick(status, "All");
        Screens.pick(category, "Geography");
        // Only question 1 is tagged Geography.
        assertEquals(1, list(a).getAdapter().getCount());
        Screens.pick(category, "Polity");
        Screens.pick(status, "Correct");
        // The two filters combine: the Polity question 2 is incorrect, so Correct plus Polity
        // leaves nothing. The empty-list message then appears.
        assertEquals(0, list(a).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.noItemInTheListTextView).getVisibility());
        Screens.pick(category, "All");
        // Clearing the category keeps the Correct status, which brings back questions 1 and 3.
        assertEquals(2, list(a).getAdapter().getCount());
    }

    @Test
    public void gridColoursEachQuestionAndJumpsToItInTheList() {
        FinalTestAnalysisActivity a = analysis("History", "B", "A", "Skipped", "A");
        GridView grid = grid(a);
        // Expected background per cell for correct, incorrect, skipped and correct. The first and
        // last are equal because both are correct.
        int[] colours = {0xFF07E404, 0xFFEC0524, 0xFF4663F4, 0xFF07E404};
        for (int i = 0; i < 4; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals("" + (i + 1), ((TextView) cell).getText().toString());
            assertEquals(colours[i], ((ColorDrawable) cell.getBackground()).getColor());
        }
        // Grid cell positions are 0-based, so this jumps to question 3, and the full list selects
        // that same position.
        jump(grid, 2);
        assertEquals(2, list(a).getSelectedItemPosition());

        // A question with no marked answer counts as unanswered.
        GridView partial = grid(analysis("History", "B"));
        // Only question 1 is marked, so the cell at index 3 (question 4) must use the skipped
        // colour.
        assertEquals(0xFF4663F4, ((ColorDrawable) partial.getAdapter().getView(3, null, partial).getBackground()).getColor());
    }

    @Test
    public void filteredListOpensSwipeAndGridAtTheQuestionsOwnRows() {
        // Against B, B, C, A, the correct answers are questions 2 and 4. They become rows 0 and 1
        // under the Correct filter.
        FinalTestAnalysisActivity a = analysis("History", "A", "B", "Skipped", "A");
        menu(a, "Filter");
        Screens.pick((MaterialSpinner) a.findViewById(R.id.correctIncorrectFilterMaterialSpinner), "Correct");
        // Row 1 of the filtered list is question 4. The swipe view must open there, not at
        // question 2, which sits at position 1 of the full test.
        row(list(a), 1);
        menu(a, "Swipe View");
        assertEquals("Sr. No.: 4", text(a, R.id.swipeQuestionNumberTextView));
        assertTrue(text(a, R.id.swipeQuestionBodyTextView).contains("Dandi March"));
        View pane = a.findViewById(R.id.swipeGestureScrollView);
        // Rightward swipes move back. Two of them from question 4 end at question 2.
        swipe(pane, 100, 400);
        swipe(pane, 100, 400);
        assertEquals("Sr. No.: 2", text(a, R.id.swipeQuestionNumberTextView));
        menu(a, "Scroll View");
        // Back in the filtered list, question 2 is row 0.
        assertEquals(0, list(a).getSelectedItemPosition());
        jump(grid(a), 3);
        // Grid index 3 is question 4, which maps to filtered row 1 rather than full-list position
        // 3.
        assertEquals(1, list(a).getSelectedItemPosition());
    }

    private static GridView grid(FinalTestAnalysisActivity a) {
        // The grid lives in a popup opened from the menu, so it is fetched from the most recent
        // popup window.
        menu(a, "Nav Grid");
        return (GridView) popup().getContentView().findViewById(R.id.gridViewForFinalAnalysisNavigator);
    }

    private static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void jump(GridView grid, int position) {
        // The position is passed as both the item position and its id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
        // A jump must also close the grid popup.
        assertFalse(popup().isShowing());
    }

    @Test
    public void swipeViewMovesBetweenQuestionsJumpsFromTheGridAndReturnsToTheList() {
        FinalTestAnalysisActivity a = analysis("History", "B", "A", "Skipped", "A");
        row(list(a), 0);
        menu(a, "Swipe View");
        // Switching to the swipe view shows a one-time hint toast.
        assertEquals("Swipe left or right to move between questions.", ShadowToast.getTextOfLatestToast());
        assertEquals("Sr. No.: 1", text(a, R.id.swipeQuestionNumberTextView));
        View pane = a.findViewById(R.id.swipeGestureScrollView);
        // A leftward swipe, from x=400 to x=100, moves forward one question.
        swipe(pane, 400, 100);
        assertEquals("Sr. No.: 2", text(a, R.id.swipeQuestionNumberTextView));
        assertEquals("Incorrect", text(a, R.id.swipeCorrectOrIncorrectTextView));
        a.findViewById(R.id.swipeAddToFavoriteImageButton).performClick();
        // Favourites are keyed by subject, year, paper and the 1-based question number as a
        // string.
        assertTrue(new FavouritesDatabaseHelper(a).isFavourite("History", "2020", "Test 1", "2"));
        swipe(pane, 100, 400);
        assertEquals("Sr. No.: 1", text(a, R.id.swipeQuestionNumberTextView));
        // Jumping from the grid while in swipe mode changes the swiped question rather than the
        // list.
        jump(grid(a), 2);
        assertEquals("Sr. No.: 3", text(a, R.id.swipeQuestionNumberTextView));
        assertTrue(text(a, R.id.swipeQuestionBodyTextView).contains("Do or Die"));
        assertTrue(text(a, R.id.swipeExplainationBodyTextView).contains("Gowalia"));
        // The list rows still exist behind the swipe view, and row 0 shows its own explanation.
        assertTrue(text(row(list(a), 0), R.id.explainationBodyTextView).contains("Gokuldas"));
        menu(a, "Scroll View");
        assertEquals(View.VISIBLE, list(a).getVisibility());
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN and ACTION_UP at the same event time start the gesture. Only 10 pixels of
        // vertical drift keeps it horizontal.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        // The up event comes 100 ms later, so the fling has a short duration.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 210, 0));
        // Idles so that whatever the gesture posted has run before the caller asserts.
        idle();
    }

    @Test
    public void zoomResizesEveryRowAndKeepsTheSize() {
        FinalTestAnalysisActivity a = analysis("History", "B", "A", "Skipped", "A");
        menu(a, "Zoom In-Out");
        float before = textSize(a, 0, R.id.questionBodyTextView);
        a.findViewById(R.id.zoomInButton).performClick();
        // Two steps in and one out leave a net change of +1 text unit.
        a.findViewById(R.id.zoomInButton).performClick();
        a.findViewById(R.id.zoomOutButton).performClick();
        idle();
        // The new size is stored as a string under finalAnalysisPageFontSize, so later screens can
        // reuse it.
        assertEquals(String.valueOf(before + 1), LaunchActivity.fontSizeValues.get("finalAnalysisPageFontSize"));
        assertEquals(before + 1, textSize(a, 0, R.id.questionBodyTextView), 0.01);
        // Row 3's explanation changes too, proving the size applies to every row and every text
        // field, not only the first.
        assertEquals(before + 1, textSize(a, 3, R.id.explainationBodyTextView), 0.01);
        long t = SystemClock.uptimeMillis();
        // Any touch on the list hides the zoom buttons again.
        list(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, a.findViewById(R.id.zoomInOutButtonContainer).getVisibility());
    }

    private static float textSize(FinalTestAnalysisActivity a, int position, int id) {
        return ((TextView) row(list(a), position).findViewById(id)).getTextSize();
    }

    @Test
    public void starAddsAndRemovesTheFavouriteOfItsOwnQuestionInAFilteredList() {
        FinalTestAnalysisActivity a = analysis("History", "B", "A", "Skipped", "A");
        FavouritesDatabaseHelper db = new FavouritesDatabaseHelper(a);
        // Row 0 is question 1.
        star(a, 0).performClick();
        assertTrue(db.isFavourite("History", "2020", "Test 1", "1"));
        menu(a, "Filter");
        // History papers have no categories, so the category filter stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.categoryFilerMaterialSpinner).getVisibility());
        Screens.pick((MaterialSpinner) a.findViewById(R.id.correctIncorrectFilterMaterialSpinner), "Incorrect");
        // Under the Incorrect filter, row 0 is question 2. Its star must show that question's own
        // state, not the state of question 1 that used to sit at row 0.
        assertEquals(R.drawable.fav_false, Shadows.shadowOf(star(a, 0).getDrawable()).getCreatedFromResId());
        star(a, 0).performClick();
        // The click stores question 2, the question under the filtered row, not the question at
        // full-list position 0.
        assertTrue(db.isFavourite("History", "2020", "Test 1", "2"));
        Screens.pick((MaterialSpinner) a.findViewById(R.id.correctIncorrectFilterMaterialSpinner), "All");
        assertEquals(R.drawable.fav_true, Shadows.shadowOf(star(a, 0).getDrawable()).getCreatedFromResId());
        // Row 0 is question 1 again, so this click removes that favourite only.
        star(a, 0).performClick();
        assertEquals("Question removed from favourites !!", ShadowToast.getTextOfLatestToast());
        assertFalse(db.isFavourite("History", "2020", "Test 1", "1"));
        assertTrue(db.isFavourite("History", "2020", "Test 1", "2"));
    }

    private static ImageButton star(FinalTestAnalysisActivity a, int position) {
        return (ImageButton) row(list(a), position).findViewById(R.id.addToFavoriteImageButton);
    }

    @Test
    public void urlSourceShowsUnderlinedAndOpensInTheWebDialogThenTheBrowser() {
        FinalTestAnalysisActivity a = analysis("History", "B", "A", "Skipped", "A");
        TextView source = (TextView) row(list(a), 0).findViewById(R.id.urlSource1);
        // The source line shows the link's label, not its address, and is underlined.
        assertEquals("Source: Indian National Congress", source.getText().toString().trim());
        assertTrue(((Spanned) source.getText()).getSpans(0, source.length(), UnderlineSpan.class).length > 0);
        // Row 2 has no source, so its source line is hidden.
        assertEquals(View.GONE, row(list(a), 2).findViewById(R.id.urlSource1).getVisibility());
        // The link markup is stripped from the explanation body.
        assertFalse(text(row(list(a), 0), R.id.explainationBodyTextView).contains("UrlLink"));
        ((TextView) row(list(a), 0).findViewById(R.id.urlSource1)).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's neutral button hands the page to an external viewer with an ACTION_VIEW
        // intent.
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        Intent browser = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://en.wikipedia.org/wiki/Indian_National_Congress", browser.getDataString());
    }

    @Test
    public void analysisIsShownOnceAfterRecreationAndAgainFromTheSummary() {
        // setup() runs the whole creation lifecycle. recreate() then rebuilds the activity as a
        // configuration change would.
        ActivityController<FinalTestAnalysisActivity> controller =
                Robolectric.buildActivity(FinalTestAnalysisActivity.class, intent("History", "B", "A", "Skipped", "A")).setup();
        controller.recreate();
        idle();
        FinalTestAnalysisActivity a = controller.get();
        ViewGroup container = (ViewGroup) a.findViewById(R.id.finalTestAnalysisActivityContainer);
        View detail = a.findViewById(R.id.finalTestSummaryDetailedAnalysisButton);
        // After recreation the container must hold the analysis once, not a duplicate from the
        // restored state.
        assertEquals(1, container.getChildCount());
        dismissTutorials(a);
        menu(a, "Performance Overview");
        // Performance Overview removes the detailed analysis and shows the summary.
        assertEquals(0, container.getChildCount());
        detail.performClick();
        idle();
        // The summary's detail button adds the analysis back and then hides itself.
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, detail.getVisibility());
    }

    @Test
    public void retryAnalysisShowsTheRetriedQuestionsAndTheOldAnalysisTheWholeTest() throws Exception {
        SelectedItemIntermediateActivity tests = subject(R.id.history_id);
        TakeTestAndReferenceBooksActivity take = syllabus(tests, "Test 1");
        start(take, false);
        // First attempt: question 2 is wrong and question 3 is skipped, for a score of 3.33/8.
        answer(take, "B", "A", null, "A");
        submit(take);
        // Finishing is not enough. The statics are cleared only in onDestroy, and the next attempt
        // depends on that.
        destroyFinished(take);

        take = syllabus(tests, "Test 1");
        // This button retries only the questions answered wrongly or skipped. The positive dialog
        // button confirms the retry.
        take.findViewById(R.id.attemptIncorrectQuestionsButton).performClick();
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        take.findViewById(R.id.instructionsContinueButton).performClick();
        dismissTutorials(take);
        // A retry must still parse the paper exactly as a full attempt does.
        assertParsedAsTaken((TakeTestFragment) take.getSupportFragmentManager().findFragmentByTag("TAKE_TEST_FRAGMENT"), "History", "Test 1");
        // Retried question 2 (B) is right and question 3 (A) is wrong.
        answer(take, "B", "A");
        FinalTestAnalysisActivity retry = submit(take);
        destroyFinished(take);
        dismissTutorials(retry);
        assertEquals(2, list(retry).getAdapter().getCount());
        assertEquals("Correct", text(row(list(retry), 0), R.id.correctOrIncorrectTextView));
        assertTrue(text(row(list(retry), 1), R.id.explainationBodyTextView).contains("Gowalia"));
        // Two retried questions give 2 − 2/3 = 1.33 out of 4. The summary still reports the
        // original 3.33/8.
        assertEquals("Score : 1.33/4", text(retry, R.id.testScoreTextView));
        assertEquals("Score: 3.33/8", text(retry, R.id.finalTestSummaryScoreTextView));

        take = syllabus(tests, "Test 1");
        take.findViewById(R.id.viewOldAnalysisButton).performClick();
        // The old-analysis button starts FinalTestAnalysisActivity, which is opened from the
        // Intent it recorded.
        FinalTestAnalysisActivity old = open(FinalTestAnalysisActivity.class, next(take));
        dismissTutorials(old);
        assertEquals(4, list(old).getAdapter().getCount());
        // The stored analysis covers the whole paper and its first score, not the retry.
        assertEquals("Score : 3.33/8", text(old, R.id.testScoreTextView));
    }

    /** As the system does: a finished screen is destroyed (its onDestroy resets the test's statics). */
    private static void destroyFinished(android.app.Activity activity) {
        // Guards that the earlier step really finished the screen before it is destroyed.
        assertTrue(activity.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
    }

    /** The state and Intent a submitted 2020 test leaves for the analysis screen. */
    private static Intent intent(String subject, String... answers) {
        LaunchActivity.pendingSubjectName = subject;
        LaunchActivity.selectedYear = "2020";
        LaunchActivity.pendingTestName = "Test 1";
        // Keys follow the pattern subject + year + "_Test 1", for example "History2020_Test
        // 1_Score".
        LaunchActivity.testScoreReferenceKey = subject + "2020_Test 1_Score";
        LaunchActivity.saveAnalysisKey = subject + "2020_Test 1";
        Hashtable<String, String> marked = new Hashtable<>();
        for (int i = 0; i < answers.length; i++) {
            // Keys are 0-based question indices as strings. A null answer becomes "Unanswered",
            // the value the analysis treats as skipped.
            marked.put("" + i, answers[i] == null ? "Unanswered" : answers[i]);
        }
        // A Hashtable extra arrives as a HashMap after the Parcel.
        return new Intent(RuntimeEnvironment.getApplication(), FinalTestAnalysisActivity.class)
                .putExtra("com.example.prelimsguru.markedAnswerKeyValuePairForAdapter", new HashMap<>(marked))
                .putExtra(FinalTestAnalysisActivity.TIME_EXTRA, "01:30:00");
    }

    private static FinalTestAnalysisActivity analysis(String subject, String... answers) {
        // Opens the analysis directly from a built Intent, without taking the test. The tutorial
        // overlays are dismissed so that clicks reach the screen.
        FinalTestAnalysisActivity a = open(FinalTestAnalysisActivity.class, intent(subject, answers));
        dismissTutorials(a);
        return a;
    }

    private static ListView list(FinalTestAnalysisActivity a) {
        return (ListView) a.findViewById(R.id.listViewForFinalAnalysis);
    }

    private static void menu(FinalTestAnalysisActivity a, String item) {
        // The menu opens as a dialog, so idle lets it show before it is searched.
        a.findViewById(R.id.hamburgerButtonForContextMenu).performClick();
        idle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) withText(menu, item).get(0).getParent()).performClick();
        idle();
    }
}
