/*
 * Hosts the test and reference flow, starting with a TakeTestSyllabusFragment in
 * takeTestAndReferenceBooksActivityId. It shares state through static fields. It clears
 * TakeTestFragment's question index, texts and answers when the activity really ends. It reads
 * TakeTestSyllabusFragment's imageUrl and imageDirectory to start a download once a requested
 * permission is granted. Back handling depends on the view mode passed in the intent and on which
 * fragment views are on screen.
 */
package com.gallaren.services.prelimsguru;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;

public class TakeTestAndReferenceBooksActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_test_and_reference_books);

        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            android.support.v4.app.Fragment testSyllabusFragment = new TakeTestSyllabusFragment();
            transaction.add(R.id.takeTestAndReferenceBooksActivityId, testSyllabusFragment, "TEST_SYLLABUS_FRAGMENT");
            transaction.commit();
        }

    }

    @Override
    protected void onDestroy() {
        // A rotation recreates the activity, and the test goes on with these.
        if (!isChangingConfigurations()) {
            TakeTestFragment.currentQuestionIndex=0;
            TakeTestFragment.questionTexts=null;
            TakeTestFragment.selectedAnswers=null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result is checked. An empty result, as when the request is
        // interrupted, starts nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if( ! TakeTestSyllabusFragment.imageUrl.equals("")) {
                // A null activity keeps the task from showing toasts, and tempFile goes in as the
                // third argument that the task returns on success.
                new FileDownloadTask(null).execute(TakeTestSyllabusFragment.imageUrl, TakeTestSyllabusFragment.imageDirectory, "tempFile");
            }

        }
    }


    @Override
    public void onBackPressed() {
        // Outside View mode the normal back behaviour applies. The extra must be present, since a
        // missing one makes getSerializableExtra return null and the equals call throw.
        if (!getIntent().getSerializableExtra("com.example.prelimsguru.viewSyllabusofTestOrTakeTest").equals(LaunchActivity.ViewMode.View)) {
            super.onBackPressed();
            return;
        }
        // With neither the instructions nor the navigator showing, back either closes at once or,
        // while a test is on screen, asks first.
        if (findViewById(R.id.instructionsFragment) == null && findViewById(R.id.quickTestNavigatorFragment) == null) {
            android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(this);
            b.setCancelable(false);

            if (findViewById(R.id.takeTestContainerFragment) != null) {
                b.setTitle("Warning");
                b.setIcon(R.drawable.warning_icon);
                b.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                                    ((TakeTestFragment)getSupportFragmentManager().findFragmentByTag("TAKE_TEST_FRAGMENT")).deletePausedTest(TakeTestAndReferenceBooksActivity.this);
                                    // Exit discards the paused test before leaving, and both exit
                                    // buttons store the leaving time in the application-wide
                                    // pauseTime.
                                    PrelimsGuruCustomApplicationClass.pauseTime = System.currentTimeMillis();
                                    finish();
                    }
                });
                // Pause & Exit is offered only outside incorrect-questions mode, so in that mode
                // the dialog has just Exit and Cancel.
                if (!LaunchActivity.isIncorrectQuestionsMode){
                    b.setMessage("Test is in progress, all test data will be lost. If you want to resume later, press Pause & Exit.\n");
                    b.setNeutralButton("Pause & Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((TakeTestFragment)getSupportFragmentManager().findFragmentByTag("TAKE_TEST_FRAGMENT")).pauseTest();
                            PrelimsGuruCustomApplicationClass.pauseTime = System.currentTimeMillis();
                            finish();
                        }
                    });
                }
                else
                {
                    b.setMessage("Test is in progress, all test data will be lost. Do you want to exit?\n");
                }
            } else {
                // No test is on screen, so the activity closes without asking.
                finish();
                return;
            }
            b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            android.support.v7.app.AlertDialog alert = b.create();
            alert.show();
            // The dialog's buttons exist only after show(), so their colours are set here and not
            // on the builder.
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#1263f9"));
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1263f9"));
            alert.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#1263f9"));
        } else {
            // With the instructions or the quick-test navigator on screen, back only pops the top
            // fragment.
            getSupportFragmentManager().popBackStack();
        }
    }

}
