/*
 * Reads the SelectedItem that the launch screen put in the intent and closes at once if there is
 * none. It uses titleFor to title the toolbar and, on a first creation only, adds one fragment to
 * the container that matches the item. The three HTML items share one fragment type that receives
 * a folder and a file name, and every subject item shares the test list. Back presses pop whatever
 * was opened on top and put the item's title back once nothing stacked is left.
 */
package com.gallaren.services.prelimsguru;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Hosts the screen chosen on the launch screen (a subject's test list, the study plan, the
 * favourites, current affairs or one of the HTML pages) under a toolbar.
 */
public class SelectedItemIntermediateActivity extends AppCompatActivity {

    /**
     * Intent extra key holding the serialized SelectedItem; a missing or null value makes onCreate
     * finish.
     */
    public static final String SELECTED_ITEM_EXTRA = "com.example.appdev.prelimsguru.selectedItemInMainActivity";
    /**
     * Folder name sent to each HTML page fragment, with the file name chosen in the switch below.
     */
    public static final String HTML_FOLDER = "HtmlPages";

    /**
     * Kept as a field so onBackPressed can restore the title after a page stacked on top is
     * popped.
     */
    private LaunchActivity.SelectedItem selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_item_intermediate);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        selectedItem = (LaunchActivity.SelectedItem) getIntent().getSerializableExtra(SELECTED_ITEM_EXTRA);
        // Returning right after finish stops the switch below, which would throw a
        // NullPointerException on a null enum.
        if (selectedItem == null) {
            finish();
            return;
        }
        getSupportActionBar().setTitle(titleFor(selectedItem));

        // After a re-creation the fragment manager has already restored the shown fragment.
        if (savedInstanceState != null) {
            return;
        }

        android.support.v4.app.Fragment fragment;
        String tag;
        // Each item yields one fragment and a tag; for example, SyllabusHTML gives
        // htmlFragment("Syllabus.html") tagged DISPLAY_HTML_FRAGMENT, the same tag the other two
        // HTML pages use.
        switch (selectedItem) {
            case StudyPlan:
                fragment = new StudyPlanFragment();
                tag = "STUDY_PLAN_FRAGMENT";
                break;
            case FavoriteQuestions:
                fragment = new FavoriteQuestionsFragment();
                tag = "FAVORITE_QUESTIONS_FRAGMENT";
                break;
            case CurrentAffairsHTML:
                fragment = new CurrentAffairsFragment();
                tag = "CURRENT_AFFAIRS_FRAGMENT";
                break;
            case SyllabusHTML:
                fragment = htmlFragment("Syllabus.html");
                tag = "DISPLAY_HTML_FRAGMENT";
                break;
            case HowToUseAppHTML:
                fragment = htmlFragment("HowToUseApp.html");
                tag = "DISPLAY_HTML_FRAGMENT";
                break;
            case AboutPage:
                fragment = htmlFragment("About.html");
                tag = "DISPLAY_HTML_FRAGMENT";
                break;
            default:
                // Economy, Environment, Geography, History, Science, Polity, MonthlyTestSeries and
                // PreviousYears: the test list reads the subject from this activity's intent.
                fragment = new TestListFragment();
                tag = "TEST_LIST_FRAGMENT";
                break;
        }

        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added without addToBackStack, so a Back press with nothing stacked on top finishes the
        // activity instead of emptying the container.
        transaction.add(R.id.selectedItemIntermediateContainer, fragment, tag);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The superclass pops first, so the back stack count checked below already reflects the
        // pop; isFinishing covers the case where this press closed the activity.
        super.onBackPressed();
        // Back from a screen opened on top (a current affairs page, the graph): the title goes
        // back to the chosen item's.
        if (!isFinishing() && selectedItem != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getSupportActionBar().setTitle(titleFor(selectedItem));
        }
    }

    /**
     * Wraps the folder and file name in arguments under the keys folderName and
     * fileNameInTheHTMLFolder; the fragment reads them once it is shown.
     */
    private android.support.v4.app.Fragment htmlFragment(String fileName) {
        Bundle args = new Bundle();
        args.putString("folderName", HTML_FOLDER);
        args.putString("fileNameInTheHTMLFolder", fileName);
        android.support.v4.app.Fragment displayHtmlFragment = new HtmlDisplayFragment();
        displayHtmlFragment.setArguments(args);
        return displayHtmlFragment;
    }

    /**
     * Maps every item with a case to its display title, and any item without one falls back to its
     * toString(). A null item throws at the switch, which is why callers here pass only items that
     * have been checked.
     */
    public static String titleFor(LaunchActivity.SelectedItem selectedItem) {
        switch (selectedItem) {
            case SyllabusHTML:
                return "Prelims Syllabus";
            case StudyPlan:
                return "Study Plan";
            case MonthlyTestSeries:
                return "Monthly Test Series";
            case PreviousYears:
                return "Previous Years' Papers";
            case History:
                return "History";
            case Geography:
                return "Geography";
            case Polity:
                return "Polity";
            case Economy:
                return "Economy";
            case Environment:
                return "Environment";
            case Science:
                return "Science & Technology";
            case HowToUseAppHTML:
                return "How To Use The App";
            case CurrentAffairsHTML:
                return "Current Affairs";
            case AboutPage:
                return "About";
            case FavoriteQuestions:
                return "Favourite Questions";
            default:
                return selectedItem.toString();
        }
    }
}
