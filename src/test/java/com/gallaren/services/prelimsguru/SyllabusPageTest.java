/*
 * Tests for the syllabus page of History 2020 "Test 1", reached through the launch screen and the
 * subject's test list. They check its syllabus text, its reference-book links, the buttons of a
 * test never taken, the mode dialog and the instructions zoom. realInstructions taps Take Test,
 * picks Real in the mode dialog and returns the instructions TextView. Screens.start covers the
 * same path for Practice.
 */
package com.gallaren.services.prelimsguru;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyllabusPageTest {

    @Before
    public void setUp() {
        Screens.reset();
    }

    private static TakeTestAndReferenceBooksActivity historyTest1() {
        return Screens.syllabus(Screens.subject(R.id.history_id), "Test 1");
    }

    @Test
    public void syllabusPageShowsReferenceLinksAndStartsTheChosenMode() {
        TakeTestAndReferenceBooksActivity page = historyTest1();
        assertTrue(Screens.text(page, R.id.testSyllabusTextView).contains("Modern Indian History"));
        // The reference text is Spanned with two ClickableSpans. The first span's text is its link
        // label, and clicking it starts a VIEW Intent with a search URL for the book.
        TextView books = page.findViewById(R.id.takeTestReferenceBooksTextView);
        Spanned text = (Spanned) books.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(" Buy from Amazon", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(books);
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://www.amazon.in/s?k=Indias+Struggle+for+Independence+Bipan+Chandra", shop.getDataString());
        // Never taken: nothing to look back at or retry.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.viewOldAnalysisButton).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.attemptIncorrectQuestionsButton).getVisibility());

        // Positive in the mode dialog is Real, so the instructions name REAL and the practice flag
        // stays false.
        assertTrue(realInstructions(page).getText().toString().contains("You have selected 'REAL' mode"));
        assertFalse(Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Select Test Mode").isEmpty());
        assertFalse(LaunchActivity.isPracticeMode);
        // Back from the instructions removes their fragment and returns to the syllabus page.
        page.onBackPressed();
        Screens.idle();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("INSTRUCTIONS_FRAGMENT"));

        // Practice through the same dialog sets the static practice flag.
        Screens.start(page, true);
        assertTrue(LaunchActivity.isPracticeMode);
    }

    private static TextView realInstructions(TakeTestAndReferenceBooksActivity page) {
        page.findViewById(R.id.takeTestSyllabusTakeTestButton).performClick();
        Screens.idle();
        Screens.dialogButton(DialogInterface.BUTTON_POSITIVE);
        return page.findViewById(R.id.instructionsTextView);
    }

    @Test
    public void instructionsZoomIsSavedAndRestoredOnTheNextStart() {
        TakeTestAndReferenceBooksActivity page = historyTest1();
        TextView text = realInstructions(page);
        // Two zoom-ins and one zoom-out must leave the size one pixel above where it started.
        float start = text.getTextSize();
        page.findViewById(R.id.fab_for_finalAnalysis_zoom_in).performClick();
        page.findViewById(R.id.fab_for_finalAnalysis_zoom_in).performClick();
        page.findViewById(R.id.fab_for_finalAnalysis_zoom_out).performClick();
        assertEquals(start + 1, text.getTextSize(), 0.001f);

        // A new start of the app reads the saved sizes back.
        LaunchActivity.fontSizeValues = null;
        // With the static sizes cleared, a fresh page still opens at start + 1, so the size comes
        // from saved storage rather than from the static.
        assertEquals(start + 1, realInstructions(historyTest1()).getTextSize(), 0.001f);
    }
}
