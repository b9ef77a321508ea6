/*
 * Checks the favourites page and FavouritesDatabaseHelper. Rows are inserted straight into the
 * database, then the page is opened from the launch toolbar. The tests cover the category spinner,
 * text search with highlighting, removing and re-adding from a row, the empty state, and the
 * download prompt for favourites from a series whose papers are absent. The database test shows
 * that rows without a category are counted only by direct paper queries, and that deletes persist
 * across helper instances.
 */
package com.gallaren.services.prelimsguru;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.gallaren.services.prelimsguru.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Opened on the application context before each test, so the rows it inserts are the ones the
     * page reads.
     */
    private FavouritesDatabaseHelper db;

    @Before
    public void setUp() {
        reset();
        db = new FavouritesDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void favouritesPageFiltersSearchesRemovesAndReAdds() {
        // As the analysis page stores them; the newest is listed first.
        db.insertFavourite("History", "2020", "Test 1", "1", "B");
        db.insertFavourite("History", "2020", "Test 1", "3", "C");
        db.insertFavourite("MonthlyTestSeries", "2020", "Test 1", "1", "C");
        // No old series is referenced, so no download prompt may appear.
        SelectedItemIntermediateActivity a = openFavourites();
        assertNull(ShadowDialog.getLatestDialog());
        MaterialSpinner categories = (MaterialSpinner) a.findViewById(R.id.favoriteCategorySpinner);
        // The folder MonthlyTestSeries is shown as "Monthly Test Papers".
        assertEquals(Arrays.asList("All", "History", "Monthly Test Papers"), categories.getItems());
        assertEquals(3, list(a).getAdapter().getCount());
        // Row 0 holds the last insert, the monthly question.
        assertTrue(text(row(list(a), 0), R.id.questionBodyTextView).contains("largest state"));
        // Row 1 is History question 3, whose stored answer is C.
        assertEquals("Correct Ans.: C", text(row(list(a), 1), R.id.correctAnswerTextView));
        Screens.pick(categories, "Monthly Test Papers");
        assertEquals(1, list(a).getAdapter().getCount());
        Screens.pick(categories, "History");
        assertEquals(2, list(a).getAdapter().getCount());

        a.findViewById(R.id.searchByTextFloatingActionButton).performClick();
        ((EditText) a.findViewById(R.id.listViewSearchBoxEditText)).setText("gowalia");
        idle();
        assertEquals(1, list(a).getAdapter().getCount());
        View found = row(list(a), 0);
        assertTrue(text(found, R.id.questionBodyTextView).contains("Do or Die"));
        Spanned explanation = (Spanned) ((TextView) found.findViewById(R.id.explainationBodyTextView)).getText();
        BackgroundColorSpan[] marks = explanation.getSpans(0, explanation.length(), BackgroundColorSpan.class);
        assertEquals("Gowalia", explanation.subSequence(explanation.getSpanStart(marks[0]), explanation.getSpanEnd(marks[0])).toString());
        assertEquals(a.getResources().getColor(R.color.dark_green), marks[0].getBackgroundColor());
        found.findViewById(R.id.addToFavoriteImageButton).performClick();
        // Tapping the star in search results removes that favourite while the row stays visible.
        assertFalse(db.isFavourite("History", "2020", "Test 1", "3"));
        found.findViewById(R.id.addToFavoriteImageButton).performClick();
        // A second tap stores it again, with its own toast.
        assertEquals("Question added to favourites again !!", ShadowToast.getTextOfLatestToast());
        assertTrue(db.isFavourite("History", "2020", "Test 1", "3"));
        a.findViewById(R.id.searchByTextFloatingActionButton).performClick();
        idle();
        // Closing the search restores the list under the still-selected History category.
        assertEquals(2, list(a).getAdapter().getCount());
    }

    @Test
    public void noFavouritesShowsTheEmptyMessage() {
        SelectedItemIntermediateActivity a = openFavourites();
        assertEquals(View.VISIBLE, a.findViewById(R.id.noFavoriteQuestionFoundTextView).getVisibility());
        // With nothing stored, the category spinner is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.favoriteCategorySpinner).getVisibility());
    }

    @Test
    public void favouriteOfAnOldSeriesOffersTheDownloadOfItsPapers() {
        db.insertFavourite("History", "2020", "Test 1", "1", "B");
        // The 2018 paper is not on the device, so opening the page offers to download that series.
        db.insertFavourite("History", "2018", "Test 1", "1", "B");
        SelectedItemIntermediateActivity a = openFavourites();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(withText(prompt.getWindow().getDecorView(), "Download old series").isEmpty());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // After declining, the page shows the empty message.
        assertEquals(View.VISIBLE, a.findViewById(R.id.noFavoriteQuestionFoundTextView).getVisibility());
    }

    @Test
    public void databaseQueriesByCategoryPaperAndQuestion() {
        db.insertFavourite("History", "2020", "Test 1", "1", "B");
        db.insertFavourite("History", "2019", "Test 1", "2", "A");
        // A row with an empty category, used below to show what each query includes.
        db.insertFavourite("", "2020", "Test 9", "1", "C");
        assertTrue(db.isFavourite("History", "2020", "Test 1", "1"));
        // Question 2 is stored only for 2019, so the 2020 lookup is false.
        assertFalse(db.isFavourite("History", "2020", "Test 1", "2"));
        Cursor question = db.queryQuestion("History", "2020", "Test 1");
        assertTrue(question.moveToFirst());
        // queryQuestion returns the question numbers stored for one paper, in its first column.
        assertEquals("1", question.getString(0));
        assertEquals(1, question.getCount());
        // A row without a category is left out of the folders and of "All".
        assertEquals(1, db.getFavouriteFolders().getCount());
        // Two History rows; the empty-category row is not counted.
        assertEquals(2, db.getFavourites("All").getCount());
        assertEquals(2, db.getFavourites("History").getCount());
        db.deleteFavourite("History", "2019", "Test 1", "2");
        // A fresh helper sees the delete, so the change was written to the database, not held in
        // one instance.
        assertEquals(1, new FavouritesDatabaseHelper(RuntimeEnvironment.getApplication()).getFavourites("History").getCount());
    }

    private static SelectedItemIntermediateActivity openFavourites() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowDialog.reset(); // the launch screen's own dialog is not the download prompt
        launch.findViewById(R.id.toolbarFavoritesButton).performClick();
        // The toolbar button starts the favourites screen, which is then opened from that Intent.
        return open(SelectedItemIntermediateActivity.class, next(launch));
    }

    private static ListView list(SelectedItemIntermediateActivity a) {
        return (ListView) a.findViewById(R.id.listViewForFavoriteQuestions);
    }
}
