package com.gallaren.services.prelimsguru;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** Reaches the app's screens the way a user does, for the tests. */
final class Screens {

    static final String FOLDER_AND_TEST = "com.example.prelimsguru.folderAndTestNameExtra";

    private Screens() {
    }

    /** The app keeps its state in statics, which live on from one test to the next. */
    static void reset() {
        // Each field must return to its default here. A field left out carries one test's answers
        // or mode into the next.
        LaunchActivity.selectedYear = null;
        LaunchActivity.isPracticeMode = false;
        LaunchActivity.isIncorrectQuestionsMode = false;
        LaunchActivity.isReturningFromNavigator = false;
        LaunchActivity.scoreSubmitted = false;
        // When this is null, the next screen reads the saved font sizes again, as it would on a
        // fresh app start.
        LaunchActivity.fontSizeValues = null;
        TakeTestFragment.currentQuestionIndex = 0;
        TakeTestFragment.selectedAnswers = null;
        TakeTestFragment.questionTexts = null;
    }

    /**
     * Runs everything already posted to the main looper, such as dialogs, fragment transactions
     * and results.
     */
    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The Intent the activity started, carried through a Parcel as the system does. */
    static Intent next(Activity activity) {
        // getNextStartedActivity removes the Intent from the queue, so each started activity can
        // be read only once.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started from " + activity.getClass().getSimpleName(), intent);
        return parcel(intent);
    }

    /**
     * This is a write-then-read round trip. setDataPosition(0) rewinds before reading, and without
     * it the read starts at the end. Extras that cannot be parcelled fail here.
     */
    static Intent parcel(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Posted work is run before returning, so dialogs and fragments shown on start already exist.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the launch screen's drawer and taps the item, not the section title of the same name. */
    static Intent drawerItem(LaunchActivity launch, String title) {
        ((DrawerLayout) launch.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer is opened without animation, and idling lets its rows be laid out.
        idle();
        View nav = launch.findViewById(R.id.nav_view);
        // The first child of nav_view is taken to be the list of rows. The cast fails if that
        // layout changes.
        RecyclerView rows = (RecyclerView) ((ViewGroup) nav).getChildAt(0);
        View item = clickableWithText(nav, title);
        // Rows are scrolled into view one at a time, stopping at the first match or after the last
        // row.
        for (int row = 0; item == null && row < rows.getAdapter().getItemCount(); row++) {
            rows.scrollToPosition(row); // the drawer's list makes rows only for what fits on the screen
            idle();
            item = clickableWithText(nav, title);
        }
        assertNotNull("no drawer item " + title, item);
        item.performClick();
        // Returns the parcelled Intent. This fails if the click started nothing.
        return next(launch);
    }

    /** The first view that shows the text and handles taps, itself or as a parent of the text. */
    private static View clickableWithText(View root, String text) {
        // Matches are tried in tree order. A section header with the same text has no listener
        // anywhere up its chain, so it is passed over.
        for (View view : withText(root, text)) {
            // This walks up through the parents. It stops at the root, whose parent is not a View,
            // and then yields null.
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Launch screen, then the subject's button: the subject's test list. */
    static SelectedItemIntermediateActivity subject(int buttonId) {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.findViewById(buttonId).performClick();
        return open(SelectedItemIntermediateActivity.class, next(launch));
    }

    /** The test list's Take Test button of the named test: its syllabus page. */
    static TakeTestAndReferenceBooksActivity syllabus(SelectedItemIntermediateActivity list, String testName) {
        ListView tests = (ListView) list.findViewById(R.id.listViewForSubjectDetail);
        // Rows are matched by equality with the adapter item, so the name must match exactly.
        for (int i = 0; i < tests.getAdapter().getCount(); i++) {
            if (testName.equals(tests.getAdapter().getItem(i))) {
                // The row is laid out first, otherwise it would not exist for findViewById.
                row(tests, i).findViewById(R.id.takeTestListItemButton).performClick();
                return open(TakeTestAndReferenceBooksActivity.class, next(list));
            }
        }
        throw new AssertionError("no " + testName + " in the list");
    }

    /** Take Test, the mode dialog's Real or Practice, then Continue on the instructions. */
    static TakeTestFragment start(TakeTestAndReferenceBooksActivity activity, boolean practice) {
        activity.findViewById(R.id.takeTestSyllabusTakeTestButton).performClick();
        idle();
        // NEGATIVE is Practice and POSITIVE is Real.
        dialogButton(practice ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
        activity.findViewById(R.id.instructionsContinueButton).performClick();
        idle();
        // Tutorial overlays may cover the test screen, so they are closed before it is used.
        dismissTutorials(activity);
        // The tag must match the one the app uses for the test fragment.
        TakeTestFragment fragment = (TakeTestFragment) activity.getSupportFragmentManager().findFragmentByTag("TAKE_TEST_FRAGMENT");
        assertNotNull(fragment);
        return fragment;
    }

    /** Answers in order (null leaves a question blank), Next between them. */
    static void answer(Activity activity, String... answers) {
        for (int q = 0; q < answers.length; q++) {
            if (answers[q] != null) {
                activity.findViewById(option(answers[q])).performClick();
            }
            // There is no Next after the last answer. Submit follows instead.
            if (q < answers.length - 1) {
                activity.findViewById(R.id.testNextButton).performClick();
            }
            idle();
        }
    }

    /** Submit, its dialog's Submit, then the analysis the test screen started. */
    static FinalTestAnalysisActivity submit(Activity activity) {
        activity.findViewById(R.id.testSubmitButton).performClick();
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        return open(FinalTestAnalysisActivity.class, next(activity));
    }

    /** History 2020 "Test 1" (answers B B C A) taken in Real mode and submitted. */
    static FinalTestAnalysisActivity takeHistoryTest1(String... answers) {
        TakeTestAndReferenceBooksActivity take = syllabus(subject(R.id.history_id), "Test 1");
        start(take, false);
        answer(take, answers);
        return submit(take);
    }

    /**
     * Any letter other than A, B or C, including a typo, picks D.
     */
    static int option(String letter) {
        switch (letter) {
            case "A": return R.id.option_A;
            case "B": return R.id.option_B;
            case "C": return R.id.option_C;
            default: return R.id.option_D;
        }
    }

    /**
     * The latest dialog may be a platform or a support AlertDialog. Any other Dialog type fails on
     * the cast.
     */
    static void dialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which)).performClick();
        idle();
    }

    /** Taps the spinner and the item in its popup. */
    static void pick(MaterialSpinner spinner, String item) {
        // The popup's list is filled only after expanding and idling. performItemClick passes no
        // view and uses the position as the id.
        spinner.expand();
        idle();
        ListView popup = spinner.getListView();
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            if (item.equals(popup.getAdapter().getItem(i))) {
                popup.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** The list's row at the adapter position, laying the list out first. */
    static View row(ListView list, int position) {
        idle();
        // The list is laid out at 1080 by 4000 px after selecting the position, so the row exists
        // as a child.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Children are indexed from the first visible row: for position 7 with row 5 first, the
        // result is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " not laid out", row);
        return row;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Every shown view under root whose text contains the given text. */
    static List<TextView> withText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        // A hidden or gone view and everything under it are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // This is a substring match, so "About" also matches any longer text that contains it. The
        // first match in tree order wins in the callers.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Taps OK on each tutorial overlay shown over the activity. */
    static void dismissTutorials(Activity activity) {
        // At most 20 overlays are closed. If one never goes away, this returns quietly after 20
        // taps.
        for (int shown = 0; shown < 20; shown++) {
            idle();
            View overlay = tutorial(activity.getWindow().getDecorView());
            if (overlay == null) {
                return;
            }
            List<TextView> ok = withText(overlay, "OK");
            // The last "OK" in tree order is tapped.
            ok.get(ok.size() - 1).performClick();
        }
    }

    /**
     * This is a depth-first search that returns the first view of the overlay type in tree order.
     */
    private static View tutorial(View view) {
        if (view instanceof com.github.a.a.l) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tutorial(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
