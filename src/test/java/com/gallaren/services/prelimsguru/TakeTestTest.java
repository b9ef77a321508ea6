/*
 * Drives the test-taking screen end to end under Robolectric. Each test reaches the History 2020
 * "Test 1" syllabus page through the subject list and starts the paper in real or practice mode.
 * It then clicks through questions and checks the question text, selected options, review spinner,
 * timer text, dialogs and started intents. Every click helper ends in Screens.idle before the next
 * assertion, and the clock is moved forward with ShadowLooper.idleMainLooper. Submitted answers
 * are read back from the saved analysis hashtable and the time-taken extra, and Screens.reset runs
 * before each test.
 */
package com.gallaren.services.prelimsguru;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TakeTestTest {

    /**
     * Name under which the submitted answers are saved. The answers are keyed by zero-based
     * question index as strings, "0" to "3" for this four-question paper, and are read with
     * LaunchActivity.loadHashtable.
     */
    private static final String ANALYSIS = "History2020_Test 1_AnalysisForFurtherReference";
    /**
     * Extra on the analysis intent that holds the clock at submit; when time runs out it reads
     * "00:00:00".
     */
    private static final String TIME_TAKEN = "com.example.prelimsguru.timeTakenByUserForTest";
    /**
     * ARGB colours read from the ColorDrawable backgrounds of navigator rows and grid cells. In
     * the tests, GREEN marks an answered question in real mode or a correct one in practice, RED
     * an incorrect practice answer, GREY a question not yet touched, and BLUE one marked for
     * review.
     */
    private static final int GREEN = 0xFF07E404;
    private static final int RED = 0xFFEC0524;
    private static final int GREY = 0xFFB7B6B6;
    private static final int BLUE = 0xFF78ADF8;

    @Before
    public void setUp() {
        Screens.reset();
    }

    @Test
    public void takeTestAnswersMovesClearsReviewsZoomsAndSubmitsToTheAnalysis() {
        // Real mode: option B on question 1, then Next, Previous and Clear show that a selection
        // is kept per question and that clearing leaves no radio button checked (-1).
        TakeTestAndReferenceBooksActivity take = Screens.syllabus(Screens.subject(R.id.history_id), "Test 1");
        Screens.start(take, false);
        assertTrue(question(take).startsWith("Question: 1. The first session"));

        click(take, R.id.option_B);
        click(take, R.id.testNextButton);
        assertTrue(question(take).startsWith("Question: 2. "));
        assertFalse(checked(take, R.id.option_B));
        click(take, R.id.testPreviousbutton);
        assertTrue(checked(take, R.id.option_B));
        click(take, R.id.testClearSelectionButton);
        assertEquals(-1, ((RadioGroup) take.findViewById(R.id.radioOptionGroup)).getCheckedRadioButtonId());
        // Screens.answer leaves the screen on question 2 here, so mark-for-review adds "2".
        Screens.answer(take, "B", null);
        click(take, R.id.testMarkForReviewButton);
        // The spinner's items always start with the "Review Questions" header, followed by the
        // marked numbers.
        assertEquals("[Review Questions, 2]", review(take).getItems().toString());
        assertEquals(View.VISIBLE, review(take).getVisibility());

        // Sizes are taken before the font popup: plus on the message body and minus on the options
        // each move their text by one unit. The second fab tap closes the popup.
        TextView text = (TextView) take.findViewById(R.id.mainPartTextView);
        float questionSize = text.getTextSize();
        float optionSize = ((TextView) take.findViewById(R.id.option_A)).getTextSize();
        click(take, R.id.fab_for_font_change);
        click(take, R.id.imageButtonPlusForMessageBody);
        click(take, R.id.imageButtonMinusForOptions);
        click(take, R.id.fab_for_font_change);
        assertEquals(View.GONE, take.findViewById(R.id.popup_window).getVisibility());

        // From question 2 this answers 2 with B and 3 with A and stops on question 4. Next is
        // hidden on the last question, and the font changes still hold there.
        Screens.answer(take, "B", "A", null);
        assertTrue(question(take).startsWith("Question: 4. "));
        assertEquals(View.INVISIBLE, take.findViewById(R.id.testNextButton).getVisibility());
        assertEquals(questionSize + 1, text.getTextSize(), 0.01);
        assertEquals(optionSize - 1, ((TextView) take.findViewById(R.id.option_D)).getTextSize(), 0.01);

        // With B, B, A and a blank, the submit dialog counts 3 answered and 1 unanswered, and the
        // analysis expects a score of 3.33 out of 8.
        String note = submitNote(take);
        assertTrue(note, note.contains("Answered Questions: 3") && note.contains("Unanswered Questions: 1"));
        Screens.dialogButton(DialogInterface.BUTTON_POSITIVE);
        FinalTestAnalysisActivity analysis = Screens.open(FinalTestAnalysisActivity.class, Screens.next(take));
        assertEquals("Score: 3.33/8", Screens.text(analysis, R.id.finalTestSummaryScoreTextView));
    }

    @Test
    public void practiceModeJudgesEachAnswerAndOffersFavouriteShareAndColouredNavigator() {
        // Practice mode hides both the timer and Clear, and it judges each tap at once.
        TakeTestAndReferenceBooksActivity take = Screens.syllabus(Screens.subject(R.id.history_id), "Test 1");
        Screens.start(take, true);
        assertEquals(View.INVISIBLE, take.findViewById(R.id.takeTestTimerTextView).getVisibility());
        assertEquals(View.INVISIBLE, take.findViewById(R.id.testClearSelectionButton).getVisibility());

        // A wrong tap shows "Incorrect" and an explanation that starts with the key, "[B]". The
        // options then stop taking clicks, and mark-for-review is refused with a toast.
        click(take, R.id.option_A);
        assertEquals("Incorrect", Screens.text(take, R.id.correctIncorrectTextViewInOneAtATimeMode));
        String explanation = Screens.text(take, R.id.explanationInOneAtATimeMode);
        assertTrue(explanation, explanation.startsWith("1. [B]") && explanation.contains("Gokuldas Tejpal"));
        assertFalse(take.findViewById(R.id.option_B).isClickable());
        click(take, R.id.testMarkForReviewButton);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Already answered"));

        // Tapped three times so that the favourite is added, removed, then added again, leaving
        // question 1 stored as a favourite for the icon checks that follow.
        FavouritesDatabaseHelper favourites = new FavouritesDatabaseHelper(take);
        click(take, R.id.fab_for_add_question_to_favorites);
        assertTrue(favourites.isFavourite("History", "2020", "Test 1", "1"));
        click(take, R.id.fab_for_add_question_to_favorites);
        assertFalse(favourites.isFavourite("History", "2020", "Test 1", "1"));
        click(take, R.id.fab_for_add_question_to_favorites);
        favourites.close();

        // On a fresh question the answer panel is gone and the icon is fav_false. Going back to
        // question 1 shows fav_true, so the icon follows each question's stored state.
        click(take, R.id.testNextButton);
        assertEquals(View.GONE, take.findViewById(R.id.oneAtATimeTestModeCorrectAnswerContainer).getVisibility());
        assertEquals(R.drawable.fav_false, favouriteIcon(take));
        click(take, R.id.option_B);
        assertEquals("Correct", Screens.text(take, R.id.correctIncorrectTextViewInOneAtATimeMode));
        click(take, R.id.testPreviousbutton);
        assertEquals(R.drawable.fav_true, favouriteIcon(take));
        click(take, R.id.testNextButton);

        // Sharing starts a chooser that wraps the send intent. The shared text is question 2 with
        // its options written as "(b)" and so on.
        click(take, R.id.fab_for_sharing_question);
        Intent chooser = Shadows.shadowOf(take).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("2. The Battle of Plassey") && shared.contains("(b)  Siraj ud Daulah"));

        // In practice the navigator hides its timer. Row 0 (wrong) is RED, row 1 (correct) is
        // GREEN and row 2 is GREY.
        click(take, R.id.fab_for_quick_test_navigator);
        View navigator = take.findViewById(R.id.quickTestNavigatorFragment);
        assertEquals(View.INVISIBLE, navigator.findViewById(R.id.timerTextView).getVisibility());
        ListView rows = (ListView) navigator.findViewById(R.id.listViewForQuickTestNavigator);
        assertEquals(RED, status(rows, 0));
        assertEquals(GREEN, status(rows, 1));
        assertEquals(GREY, status(rows, 2));
    }

    @Test
    public void navigatorJumpsByListAndGridAndTimeUpThereSubmitsTheSavedAnswers() {
        TakeTestAndReferenceBooksActivity take = Screens.syllabus(Screens.subject(R.id.history_id), "Test 1");
        Screens.start(take, false);
        // Question 1 is answered B, and question 2 is left blank and marked for review, which the
        // navigator shows as BLUE.
        Screens.answer(take, "B", null);
        click(take, R.id.testMarkForReviewButton);

        View navigator = openNavigator(take);
        ListView rows = (ListView) navigator.findViewById(R.id.listViewForQuickTestNavigator);
        assertEquals(GREEN, status(rows, 0));
        assertEquals(BLUE, status(rows, 1));
        assertEquals(GREY, status(rows, 3));
        // The navigator's own clock text drops by exactly 5 seconds while the looper idles 5
        // seconds.
        int shown = seconds(Screens.text(navigator, R.id.timerTextView));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(shown - 5, seconds(Screens.text(navigator, R.id.timerTextView)));
        // Back closes only the navigator fragment and leaves the test on question 2.
        take.onBackPressed();
        Screens.idle();
        assertNull(take.findViewById(R.id.quickTestNavigatorFragment));
        assertTrue(question(take).startsWith("Question: 2. "));

        rows = (ListView) openNavigator(take).findViewById(R.id.listViewForQuickTestNavigator);
        // Tapping a row's text jumps to that question (row 2 is question 3) and closes the
        // navigator.
        Screens.row(rows, 2).findViewById(R.id.listItemTextViewForQuestionsInQuickTestNavigator).performClick();
        Screens.idle();
        assertNull(take.findViewById(R.id.quickTestNavigatorFragment));
        assertTrue(question(take).startsWith("Question: 3. "));
        click(take, R.id.option_C);

        navigator = openNavigator(take);
        // The fab switches the navigator from the list to the grid and hides the list.
        click(take, R.id.fab_for_gridView_or_listView);
        GridView grid = (GridView) navigator.findViewById(R.id.gridViewForQuickTestNavigator);
        assertEquals(View.GONE, navigator.findViewById(R.id.listViewForQuickTestNavigator).getVisibility());
        // A GridView has no child views until it is measured and laid out, so this gives it a
        // full-screen size before getChildAt is used.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(BLUE, ((ColorDrawable) grid.getChildAt(1).getBackground()).getColor());
        // Grid position 3 jumps to question 4. The review spinner still lists only "2", so jumping
        // neither adds nor drops marks.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Screens.idle();
        assertTrue(question(take).startsWith("Question: 4. "));
        assertEquals("[Review Questions, 2]", review(take).getItems().toString());
        int left = seconds(Screens.text(take, R.id.takeTestTimerTextView));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(left - 3, seconds(Screens.text(take, R.id.takeTestTimerTextView)));
        click(take, R.id.option_A);

        // The navigator's own timer runs out; its answers, not an empty first question, are submitted.
        ShadowLooper.idleMainLooper(119, TimeUnit.MINUTES);
        openNavigator(take);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Its view is rebuilt, as when it comes back from the back stack: still one timer.
        Fragment rebuilt = take.getSupportFragmentManager().findFragmentById(R.id.takeTestAndReferenceBooksActivityId);
        take.getSupportFragmentManager().beginTransaction().detach(rebuilt).commitNow();
        take.getSupportFragmentManager().beginTransaction().attach(rebuilt).commitNow();
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        Intent toAnalysis = Shadows.shadowOf(take).getNextStartedActivity();
        assertEquals(FinalTestAnalysisActivity.class.getName(), toAnalysis.getComponent().getClassName());
        assertEquals("00:00:00", toAnalysis.getCharSequenceExtra(TIME_TAKEN).toString());
        assertNull(Shadows.shadowOf(take).getNextStartedActivity());
        // Saved per question: "B", then "Skipped" for the marked but blank question 2, then "C",
        // then "A". The "A" was tapped on question 4 just before the time ran out.
        Hashtable<String, String> saved = LaunchActivity.loadHashtable(take, ANALYSIS);
        assertEquals("B", saved.get("0"));
        assertEquals("Skipped", saved.get("1"));
        assertEquals("C", saved.get("2"));
        assertEquals("A", saved.get("3"));
    }

    @Test
    public void timerCountsOnlyWhileTheTestIsShownAndSubmitsAtTimeUp() {
        ActivityController<TakeTestAndReferenceBooksActivity> controller = syllabus(Screens.subject(R.id.history_id));
        TakeTestAndReferenceBooksActivity take = controller.get();
        Screens.start(take, false);
        // The clock drops 30 seconds in 30 seconds of looper time while the test is shown.
        int start = seconds(Screens.text(take, R.id.takeTestTimerTextView));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(start - 30, seconds(Screens.text(take, R.id.takeTestTimerTextView)));
        click(take, R.id.option_B);

        // Home, then back to the app ten minutes later.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        controller.restart().resume();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        int counted = start - seconds(Screens.text(take, R.id.takeTestTimerTextView));
        assertTrue("counted " + counted, counted >= 34 && counted <= 36);

        // Two hours is more than the time left. The toast, the intent and the saved answers show
        // the submit, where the untouched question 4 is stored as "Unanswered".
        ShadowLooper.idleMainLooper(2, TimeUnit.HOURS);
        assertEquals("Time Over", ShadowToast.getTextOfLatestToast());
        Intent toAnalysis = Screens.next(take);
        assertEquals(FinalTestAnalysisActivity.class.getName(), toAnalysis.getComponent().getClassName());
        assertEquals("00:00:00", toAnalysis.getCharSequenceExtra(TIME_TAKEN).toString());
        Hashtable<String, String> saved = LaunchActivity.loadHashtable(take, ANALYSIS);
        assertEquals("B", saved.get("0"));
        assertEquals("Unanswered", saved.get("3"));
        assertTrue(take.isFinishing());
    }

    @Test
    public void pauseAndResumeRestoreAnswersPositionReviewListAndTimeLeft() {
        SelectedItemIntermediateActivity list = Screens.subject(R.id.history_id);
        ActivityController<TakeTestAndReferenceBooksActivity> controller = syllabus(list);
        TakeTestAndReferenceBooksActivity take = controller.get();
        Screens.start(take, false);
        // Question 1 is answered B, question 2 is marked and answered C, and the screen is left on
        // question 3.
        Screens.answer(take, "B", null);
        click(take, R.id.testMarkForReviewButton);
        Screens.answer(take, "C", null);
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        int left = seconds(Screens.text(take, R.id.takeTestTimerTextView));
        // Back opens the exit dialog, and its neutral button saves the test and closes the screen.
        take.onBackPressed();
        Screens.idle();
        android.support.v7.app.AlertDialog back = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pause & Exit", back.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        Screens.dialogButton(DialogInterface.BUTTON_NEUTRAL);
        close(controller);

        // A new syllabus page shows "Resume", and starting brings a dialog note about the paused
        // real-mode test. The test comes back on question 3 with the review list and both answers.
        take = syllabus(list).get();
        assertEquals("Resume", Screens.text(take, R.id.takeTestSyllabusTakeTestButton));
        Screens.start(take, false);
        // Reads the message of the latest dialog by its platform message view.
        String note = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(note, note.contains("You had paused in Real Mode"));
        assertTrue(question(take).startsWith("Question: 3. "));
        // The saved "hh:mm:ss" drops the part of a second.
        int resumed = seconds(Screens.text(take, R.id.takeTestTimerTextView));
        assertTrue(resumed + " of " + left, left - resumed <= 1 && left >= resumed);
        assertEquals("[Review Questions, 2]", review(take).getItems().toString());
        click(take, R.id.testPreviousbutton);
        assertTrue(checked(take, R.id.option_C));
        click(take, R.id.testPreviousbutton);
        assertTrue(checked(take, R.id.option_B));
    }

    @Test
    public void retryOfIncorrectQuestionsKeepsOnlyTheWrongOnesRenumbered() {
        SelectedItemIntermediateActivity list = Screens.subject(R.id.history_id);
        ActivityController<TakeTestAndReferenceBooksActivity> controller = syllabus(list);
        // Answers B, A, C and leaves question 4 blank before submitting. Only questions 2 and 4
        // (Plassey and "From which place") come back in the retry, numbered 1 and 2.
        Screens.start(controller.get(), false);
        Screens.answer(controller.get(), "B", "A", "C", null);
        Screens.submit(controller.get());
        close(controller);

        // The positive button gives the retry without a timer, and Next and Previous follow the
        // two-question length.
        controller = retry(list, DialogInterface.BUTTON_POSITIVE);
        TakeTestAndReferenceBooksActivity take = controller.get();
        assertTrue(question(take).startsWith("Question: 1.  The Battle of Plassey"));
        assertEquals(View.INVISIBLE, take.findViewById(R.id.takeTestTimerTextView).getVisibility());
        Screens.answer(take, "B", "A");
        assertTrue(question(take).startsWith("Question: 2.  From which place"));
        assertEquals(View.INVISIBLE, take.findViewById(R.id.testNextButton).getVisibility());
        assertEquals(View.VISIBLE, take.findViewById(R.id.testPreviousbutton).getVisibility());
        click(take, R.id.testPreviousbutton);
        assertEquals(View.VISIBLE, take.findViewById(R.id.testNextButton).getVisibility());
        click(take, R.id.testNextButton);
        ListView rows = (ListView) openNavigator(take).findViewById(R.id.listViewForQuickTestNavigator);
        assertEquals(2, rows.getAdapter().getCount());
        String row = Screens.text(Screens.row(rows, 1), R.id.listItemTextViewForQuestionsInQuickTestNavigator);
        assertTrue(row, row.startsWith("2.  From which place"));
        // The first back closes the navigator and the second opens the exit dialog. The retry has
        // no visible Pause & Exit, and the negative button keeps the test open.
        take.onBackPressed();
        Screens.idle();
        take.onBackPressed();
        Screens.idle();
        View pause = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(pause == null || pause.getVisibility() != View.VISIBLE);
        Screens.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        String note = submitNote(take);
        assertTrue(note, note.contains("Answered Questions: 2") && note.contains("Unanswered Questions: 0"));
        Screens.dialogButton(DialogInterface.BUTTON_POSITIVE);
        Screens.open(FinalTestAnalysisActivity.class, Screens.next(take));
        // The stored score and saved answer "1" still come from the earlier full submit ("A" for
        // question 2). The retry's result is not written, as the instructions page warns.
        assertEquals("3.33/8", android.preference.PreferenceManager.getDefaultSharedPreferences(take)
                .getString("History2020_Test 1_Score", "NA"));
        assertEquals("A", LaunchActivity.loadHashtable(take, ANALYSIS).get("1"));
        close(controller);

        // In practice the answers are judged against the kept questions' own keys.
        take = retry(list, DialogInterface.BUTTON_NEGATIVE).get();
        click(take, R.id.option_A);
        assertEquals("Incorrect", Screens.text(take, R.id.correctIncorrectTextViewInOneAtATimeMode));
        String explanation = Screens.text(take, R.id.explanationInOneAtATimeMode);
        assertTrue(explanation, explanation.trim().startsWith("[B]") && explanation.contains("Robert Clive"));
        click(take, R.id.fab_for_add_question_to_favorites);
        FavouritesDatabaseHelper favourites = new FavouritesDatabaseHelper(take);
        assertTrue("the paper's number", favourites.isFavourite("History", "2020", "Test 1", "2"));
        favourites.close();
        Screens.answer(take, null, "A");
        assertEquals("Correct", Screens.text(take, R.id.correctIncorrectTextViewInOneAtATimeMode));
    }

    @Test
    public void reviewListJumpKeepsTheAnswersInBothModes() {
        SelectedItemIntermediateActivity list = Screens.subject(R.id.history_id);
        ActivityController<TakeTestAndReferenceBooksActivity> controller = syllabus(list);
        TakeTestAndReferenceBooksActivity take = controller.get();
        Screens.start(take, false);
        // Question 1 is marked for review, then only question 4 is answered (D). Jumping back
        // through the spinner shows question 1 with nothing checked.
        click(take, R.id.testMarkForReviewButton);
        Screens.answer(take, null, null, null, "D");
        pickReview(take, "1");
        assertTrue(question(take).startsWith("Question: 1. "));
        assertEquals(-1, ((RadioGroup) take.findViewById(R.id.radioOptionGroup)).getCheckedRadioButtonId());
        // Walking forward with no taps ends on question 4 with D still checked.
        Screens.answer(take, null, null, null, null);
        assertTrue(checked(take, R.id.option_D));
        take.onBackPressed();
        Screens.idle();
        // The positive exit button closes the test; close checks that the activity is finishing.
        Screens.dialogButton(DialogInterface.BUTTON_POSITIVE);
        close(controller);

        take = syllabus(list).get();
        // In practice, question 2 is answered B, then a jump back to the marked question 1 shows
        // it unanswered and still clickable. Its answer is judged, and question 2 keeps B.
        Screens.start(take, true);
        click(take, R.id.testMarkForReviewButton);
        Screens.answer(take, null, "B");
        pickReview(take, "1");
        assertTrue(question(take).startsWith("Question: 1. "));
        assertEquals(View.GONE, take.findViewById(R.id.oneAtATimeTestModeCorrectAnswerContainer).getVisibility());
        assertTrue(take.findViewById(R.id.option_A).isClickable());
        click(take, R.id.option_B);
        assertEquals("Correct", Screens.text(take, R.id.correctIncorrectTextViewInOneAtATimeMode));
        click(take, R.id.testNextButton);
        assertTrue(checked(take, R.id.option_B));
    }

    @Test
    public void rotationKeepsOneSyllabusPageAndTheTestInProgress() {
        ActivityController<TakeTestAndReferenceBooksActivity> controller = syllabus(Screens.subject(R.id.history_id));
        // After a recreate, the container holds one syllabus page, not a second one added on top.
        controller.recreate();
        Screens.idle();
        ViewGroup pages = (ViewGroup) controller.get().findViewById(R.id.takeTestAndReferenceBooksActivityId);
        assertEquals(1, pages.getChildCount());
        Screens.start(controller.get(), false);
        Screens.answer(controller.get(), "B", null);
        // A recreate on question 2 keeps the position and question 1's answer.
        controller.recreate();
        Screens.idle();
        TakeTestAndReferenceBooksActivity take = controller.get();
        assertTrue(question(take).startsWith("Question: 2. "));
        click(take, R.id.testPreviousbutton);
        assertTrue(checked(take, R.id.option_B));
    }

    @Test
    public void hyphenatedWordKeepsItsQuestionAndALoneRetryQuestionHasNoNext() throws Exception {
        // A downloaded 2018 paper: History 2020 "Test 1" with a hyphenated word in question 2.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "testPapers/History2018");
        folder.mkdirs();
        for (String name : new String[] {"Test 1", "Test 1-AnswerKey", "Test 1-Syllabus"}) {
            String paper = new LaunchActivity().readTextFile(RuntimeEnvironment.getApplication(), "History2020/" + name);
            FileWriter out = new FileWriter(new File(folder, name));
            out.write(paper.replace("which ruler?", "which Murshidabad-based ruler?"));
            out.close();
        }
        SelectedItemIntermediateActivity list = Screens.subject(R.id.history_id);
        Screens.pick((MaterialSpinner) list.findViewById(R.id.yearMaterialSpinner), "2018 Test Series");
        ActivityController<TakeTestAndReferenceBooksActivity> controller = syllabus(list);
        TakeTestAndReferenceBooksActivity take = controller.get();
        Screens.start(take, false);
        // B, B, then C, D from question 3 score 5.33 of 8. Question 2's text and its analysis row
        // still contain the hyphenated word, so the hyphen does not split the question.
        Screens.answer(take, "B", "B");
        assertTrue(question(take).startsWith("Question: 2. The Battle of Plassey"));
        assertTrue(question(take).contains("Murshidabad-based ruler"));
        click(take, R.id.testNextButton);
        Screens.answer(take, "C", "D");
        FinalTestAnalysisActivity analysis = Screens.submit(take);
        Screens.dismissTutorials(analysis);
        assertEquals("Score : 5.33/8", Screens.text(analysis, R.id.testScoreTextView));
        ListView rows = (ListView) analysis.findViewById(R.id.listViewForFinalAnalysis);
        assertTrue(Screens.text(Screens.row(rows, 1), R.id.questionBodyTextView).contains("Murshidabad-based ruler"));
        close(controller);

        take = syllabus(list).get();
        // The old analysis intent carries all 4 questions.
        click(take, R.id.viewOldAnalysisButton);
        assertEquals(4, Screens.next(take).getStringArrayListExtra("com.example.prelimsguru.allQuestionArrayListForAnalysisPage").size());

        // Only question 4 was wrong, so the retry holds that one question and hides Next.
        take = retry(list, DialogInterface.BUTTON_POSITIVE).get();
        assertTrue(question(take).startsWith("Question: 1.  From which place"));
        assertEquals(View.INVISIBLE, take.findViewById(R.id.testNextButton).getVisibility());
    }

    @Test
    public void practiceAfterTwoMinutesSetsTheReminder() {
        // launchTimeMillis is static, so it is restored in finally for the other tests.
        long launched = LaunchActivity.launchTimeMillis;
        try {
            // Just launched: starting practice sets no reminder.
            LaunchActivity.launchTimeMillis = System.currentTimeMillis();
            TakeTestAndReferenceBooksActivity take = Screens.syllabus(Screens.subject(R.id.history_id), "Test 1");
            Screens.start(take, true);
            assertFalse(CalendarReminder.isScheduled(take));

            // Launched three minutes earlier: real mode still sets none, and only practice sets
            // the reminder.
            LaunchActivity.launchTimeMillis = System.currentTimeMillis() - 3 * 60 * 1000;
            take = Screens.syllabus(Screens.subject(R.id.history_id), "Test 1");
            Screens.start(take, false);
            assertFalse(CalendarReminder.isScheduled(take));
            take = Screens.syllabus(Screens.subject(R.id.history_id), "Test 1");
            Screens.start(take, true);
            assertTrue(CalendarReminder.isScheduled(take));
        } finally {
            LaunchActivity.launchTimeMillis = launched;
        }
    }

    @Test
    public void afterSubmitBackFromTheAnalysisReachesTheListWithTheNewScore() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.findViewById(R.id.history_id).performClick();
        ActivityController<SelectedItemIntermediateActivity> list =
                Robolectric.buildActivity(SelectedItemIntermediateActivity.class, Screens.next(launch)).setup();
        ListView tests = (ListView) list.get().findViewById(R.id.listViewForSubjectDetail);
        assertEquals("Score: NA", Screens.text(Screens.row(tests, 0), R.id.previousScoreTextView));
        ActivityController<TakeTestAndReferenceBooksActivity> controller = syllabus(list.get());
        // The list is paused and stopped as if covered by the test screen, so that resuming it
        // later shows whether it reloads the score.
        list.pause().stop();
        Screens.start(controller.get(), false);
        click(controller.get(), R.id.option_B);
        FinalTestAnalysisActivity analysis = Screens.submit(controller.get());
        close(controller);

        // Two backs finish the analysis. The restarted list shows 2.00 of 8, which comes from a
        // single correct B with three unanswered questions.
        analysis.onBackPressed();
        Screens.idle();
        analysis.onBackPressed();
        Screens.idle();
        assertTrue(analysis.isFinishing());
        list.restart().resume();
        Screens.idle();
        assertEquals("Score: 2.00/8", Screens.text(Screens.row(tests, 0), R.id.previousScoreTextView));
    }

    /** The list's first test, History 2020 "Test 1": its syllabus page, kept under a controller. */
    private static ActivityController<TakeTestAndReferenceBooksActivity> syllabus(SelectedItemIntermediateActivity list) {
        ListView tests = (ListView) list.findViewById(R.id.listViewForSubjectDetail);
        assertEquals("Test 1", tests.getAdapter().getItem(0));
        Screens.row(tests, 0).findViewById(R.id.takeTestListItemButton).performClick();
        ActivityController<TakeTestAndReferenceBooksActivity> controller =
                Robolectric.buildActivity(TakeTestAndReferenceBooksActivity.class, Screens.next(list)).setup();
        Screens.idle();
        return controller;
    }

    /** The system destroys the test screen that closed itself. */
    private static void close(ActivityController<TakeTestAndReferenceBooksActivity> controller) {
        // Checks that the screen finished itself before driving it to destroy as the system would.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    /** The syllabus page's retry of incorrect questions, in the mode of the dialog's button. */
    private static ActivityController<TakeTestAndReferenceBooksActivity> retry(SelectedItemIntermediateActivity list, int mode) {
        ActivityController<TakeTestAndReferenceBooksActivity> controller = syllabus(list);
        click(controller.get(), R.id.attemptIncorrectQuestionsButton);
        Screens.dialogButton(mode);
        assertTrue(Screens.text(controller.get(), R.id.instructionsTextView).contains("this analysis will not be stored"));
        click(controller.get(), R.id.instructionsContinueButton);
        return controller;
    }

    private static void click(Activity activity, int id) {
        // Fails with a NullPointerException if the id is not in the current layout.
        activity.findViewById(id).performClick();
        Screens.idle();
    }

    private static String question(Activity activity) {
        return Screens.text(activity, R.id.mainPartTextView);
    }

    private static boolean checked(Activity activity, int option) {
        return ((RadioButton) activity.findViewById(option)).isChecked();
    }

    private static MaterialSpinner review(Activity activity) {
        return (MaterialSpinner) activity.findViewById(R.id.takeTestSpinnerForMarkForReviewQuestions);
    }

    private static void pickReview(Activity activity, String item) {
        MaterialSpinner spinner = review(activity);
        // Example: with items [Review Questions, 1], indexOf("1") is 1, so the dropdown position
        // is 0.
        int position = spinner.getItems().indexOf(item) - 1; // the header is not listed
        spinner.expand();
        Screens.idle();
        ListView items = spinner.getListView();
        items.performItemClick(null, position, items.getAdapter().getItemId(position));
        Screens.idle();
    }

    private static String submitNote(Activity activity) {
        click(activity, R.id.testSubmitButton);
        // Casts to the platform AlertDialog, whose message is read through its shadow.
        return Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static View openNavigator(Activity activity) {
        click(activity, R.id.fab_for_quick_test_navigator);
        // Returns null if the fragment's view is not in the layout.
        return activity.findViewById(R.id.quickTestNavigatorFragment);
    }

    private static int status(ListView rows, int position) {
        View button = Screens.row(rows, position).findViewById(R.id.listItemSmallStatusOfQuestionButton);
        // Throws ClassCastException if the background is not a plain colour.
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    private static int favouriteIcon(Activity activity) {
        ImageView favourite = (ImageView) activity.findViewById(R.id.fab_for_add_question_to_favorites);
        // Returns the resource id the drawable was built from, to compare with R.drawable.fav_true
        // or fav_false.
        return Shadows.shadowOf(favourite.getDrawable()).getCreatedFromResId();
    }

    /**
     * Converts "hh:mm:ss" to seconds. For example, "01:59:30" gives 3600 + 3540 + 30 = 7170. The
     * text must have three colon-separated numbers.
     */
    private static int seconds(String hms) {
        String[] parts = hms.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }
}
