/*
 * Tests for the pages reached from the launch drawer: three bundled HTML pages and the
 * current-affairs list. fromDrawer builds a launch screen, taps the named drawer item and opens
 * SelectedItemIntermediateActivity with the Intent it started. The checks read the WebView's last
 * loaded URL from its Robolectric shadow and the action bar title.
 */
package com.gallaren.services.prelimsguru;

import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() {
        Screens.reset();
    }

    private static SelectedItemIntermediateActivity fromDrawer(String title) {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return Screens.open(SelectedItemIntermediateActivity.class, Screens.drawerItem(launch, title));
    }

    @Test
    public void drawerHtmlPagesShowTheirBundledPage() {
        // Each row gives the drawer title, the file under HtmlPages and the action bar title
        // expected for it.
        String[][] pages = {{"Prelims syllabus", "Syllabus.html", "Prelims Syllabus"},
                {"How to use the app", "HowToUseApp.html", "How To Use The App"}, {"About", "About.html", "About"}};
        for (String[] page : pages) {
            SelectedItemIntermediateActivity activity = fromDrawer(page[0]);
            WebView web = (WebView) activity.findViewById(R.id.displayHtmlWebView);
            assertEquals("file:///android_asset/HtmlPages/" + page[1], Shadows.shadowOf(web).getLastLoadedUrl());
            assertEquals(page[2], activity.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void currentAffairsListOpensATopicAndBackReturnsToTheList() {
        SelectedItemIntermediateActivity activity = fromDrawer("Current affairs");
        assertEquals("Current Affairs", activity.getSupportActionBar().getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.current_affairs_list);
        // Three entries, each a file name with a number prefix, shown in index order.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1.Polity.html", list.getAdapter().getItem(0));

        // Position 1 loads "2.Economy.html" and sets the title "Economy": the file name without
        // its number prefix and extension.
        Shadows.shadowOf(list).performItemClick(1);
        Screens.idle();
        WebView web = (WebView) activity.findViewById(R.id.displayHtmlWebView);
        assertEquals("file:///android_asset/CurrentAffairsHtmls/2.Economy.html", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("Economy", activity.getSupportActionBar().getTitle().toString());

        // The first back goes from the page back to the list and removes the WebView. Only the
        // second back finishes the screen.
        activity.onBackPressed();
        Screens.idle();
        assertEquals("Current Affairs", activity.getSupportActionBar().getTitle().toString());
        assertNull(activity.findViewById(R.id.displayHtmlWebView));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
