package com.gallaren.services.prelimsguru;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows the result of a test: a short summary (score and time taken) above a container that
 * holds the detailed analysis. The analysis is added on the back stack, so its "Performance
 * Overview" item (which pops the back stack) brings the user back to the summary alone.
 */
public class FinalTestAnalysisActivity extends AppCompatActivity {

    public static final String TIME_EXTRA = "com.example.prelimsguru.timeTakenByUserForTest";
    /**
     * Two hours is the full time. describeTimeTaken also counts down from 2 * 3600 seconds.
     */
    private static final String FULL_TEST_TIME = "02:00:00";

    private TextView scoreTextView;
    private TextView timeTakenTextView;
    private Button detailedAnalysisButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_test_analysis);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Test Analysis");

        scoreTextView = (TextView) findViewById(R.id.finalTestSummaryScoreTextView);
        timeTakenTextView = (TextView) findViewById(R.id.finalTestSummaryTimeTakenTextView);
        detailedAnalysisButton = (Button) findViewById(R.id.finalTestSummaryDetailedAnalysisButton);

        // A missing extra shows as "Time taken: NA".
        CharSequence timerText = getIntent().getCharSequenceExtra(TIME_EXTRA);
        timeTakenTextView.setText(describeTimeTaken(timerText == null ? null : timerText.toString()));

        detailedAnalysisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetailedAnalysis();
            }
        });

        // The summary follows the container: the button shows only while no analysis is in it,
        // and the score is read again whenever the analysis comes or goes (the analysis stores
        // the score when its view is made).
        FrameLayout container = (FrameLayout) findViewById(R.id.finalTestAnalysisActivityContainer);
        // The listener is set before showDetailedAnalysis, because the commit is asynchronous and
        // the analysis view is added only later.
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                refreshSummary();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                refreshSummary();
            }
        });

        // After a re-creation the fragment manager has already restored the analysis.
        if (savedInstanceState == null) {
            // commit only queues the fragment; the container gets its child afterwards, and the
            // listener then refreshes the summary.
            showDetailedAnalysis();
        }
        // This shows the state before the analysis arrives; the listener updates it when the
        // analysis is added.
        refreshSummary();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSummary();
    }

    private void showDetailedAnalysis() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.finalTestAnalysisActivityContainer, new FinalTestAnalysisFragment(), "FINAL_TEST_ANALYSIS_FRAGMENT");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void refreshSummary() {
        if (scoreTextView == null) {
            return;
        }
        // The score is the one the analysis saved under the test's score key.
        String score = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(LaunchActivity.testScoreReferenceKey, "NA");
        scoreTextView.setText("Score: " + score);

        FrameLayout container = (FrameLayout) findViewById(R.id.finalTestAnalysisActivityContainer);
        boolean analysisShown = container != null && container.getChildCount() > 0;
        detailedAnalysisButton.setVisibility(analysisShown ? View.GONE : View.VISIBLE);
    }

    /**
     * The extra holds the countdown text ("hh:mm:ss" left of the two hours) when the test ended;
     * untimed attempts (practice, retrying incorrect questions) pass the full "02:00:00".
     */
    public static String describeTimeTaken(String timerText) {
        if (timerText == null || timerText.trim().equals("")) {
            return "Time taken: NA";
        }
        String[] parts = timerText.trim().split(":");
        // Any text that does not have three ':'-separated parts is also treated as not timed.
        if (timerText.trim().equals(FULL_TEST_TIME) || parts.length != 3) {
            return "Time taken: not timed";
        }
        try {
            long secondsLeft = Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
                    + Long.parseLong(parts[2]);
            // Example: "01:15:30" left is 4530 s, and 7200 − 4530 = 2670 s, shown as "00:44:30".
            // More than two hours left gives 0, not a negative value.
            long secondsTaken = Math.max(0, 2 * 3600 - secondsLeft);
            return "Time taken: " + String.format("%02d:%02d:%02d", secondsTaken / 3600,
                    (secondsTaken % 3600) / 60, secondsTaken % 60) + " (time left " + timerText.trim() + ")";
        } catch (NumberFormatException e) {
            // A part that is not a number, such as "aa:10:00", ends here.
            return "Time taken: NA";
        }
    }
}
