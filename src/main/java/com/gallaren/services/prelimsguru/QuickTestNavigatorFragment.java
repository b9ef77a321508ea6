/*
 * Shows a navigator over the current test's questions, as a list or a grid. Each entry is coloured
 * by status: answers come from TakeTestFragment.selectedAnswers, marked questions come from the
 * arguments and, in practice mode, correct answers decide green or red. In REAL mode it runs its
 * own countdown, started from the "hh:mm:ss" text handed in, and keeps it in a static field so a
 * new instance can cancel the old one. Tapping an entry, or the timer running out, calls
 * openQuestion. That method stops the timer, detaches the current test screen and this navigator,
 * then adds a fresh TakeTestFragment with the chosen index and the time left.
 */
package com.gallaren.services.prelimsguru;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class QuickTestNavigatorFragment extends Fragment {

    /**
     * Keys are 0-based question indexes as strings; the value "Skipped" is treated like no answer.
     * onCreateView points this field at TakeTestFragment.selectedAnswers itself, not at a copy.
     */
    private Hashtable<String,String> userAnswers=new Hashtable<String,String>();
    private ArrayList<String> questionList;
    /**
     * Holds 1-based question numbers as strings, unlike the 0-based keys of the other tables.
     */
    private ArrayList<String> markedForReview=new ArrayList<String>();
    /**
     * Maps a 0-based index to an "#AARRGGBB" colour. It is filled once in onCreateView and read by
     * both the list and the grid adapters.
     */
    private Hashtable<String,String> statusColors=new Hashtable<String,String>();
    private TextView timerTextView;
    /**
     * Static so that a new navigator instance, or a resume, can cancel the countdown started by an
     * earlier one; only one should tick at a time.
     */
    private static QuizCountDownTimer countDownTimer;
    /**
     * Milliseconds left at the most recent tick; onResume restarts the countdown from it.
     */
    public long remainingTime=0;
    private FloatingActionButton toggleViewButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the laylout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_quick_test_navigator, container, false);

        timerTextView = (TextView) rootView.findViewById(R.id.timerTextView);
        TextView answeredAndMarkedForReviewTextView = (TextView)rootView.findViewById(R.id.answeredAndMarkedForReviewTextView);
        Button answeredAndMarkedForReviewButton = (Button)rootView.findViewById(R.id.answeredAndMarkedForReviewButton);

        // Set on click listener for the floating action button to switch between list view and grid view
        toggleViewButton = (FloatingActionButton) rootView.findViewById(R.id.fab_for_gridView_or_listView);
        toggleViewButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               toggleNavigatorView(rootView);
           }
        });

        Bundle loArgumentsBundle = getArguments();

        userAnswers = TakeTestFragment.selectedAnswers;

        // Keys are 0-based question indexes, matching userAnswers; it is only read when
        // isPracticeMode is set.
        Hashtable correctAnswers=(Hashtable)loArgumentsBundle.getSerializable("correctAnswerKeyValuePairForAnalysisPage");
        questionList=TakeTestFragment.questionTexts;
        markedForReview=(ArrayList<String>)loArgumentsBundle.getSerializable("markForReviewQuestionsArrayList");

        if(!LaunchActivity.isPracticeMode) {
            String lsValue = loArgumentsBundle.getString("countDownTimerValue");
            String[] lsTimer;
            if(lsValue != null)
                lsTimer = lsValue.split(":");
            else
                lsTimer = new String[0];
            // Converts "hh:mm:ss" to milliseconds. For example, "01:05:30" gives 3600*1 + 60*5 +
            // 30 = 3930 seconds, then 3,930,000 ms.
            long remainingTimeOnBack = 3600 * Integer.parseInt(lsTimer[0]) + 60 * Integer.parseInt(lsTimer[1]) + Integer.parseInt(lsTimer[2]);
            remainingTimeOnBack *= 1000;

            // cancel and start again the timer
            if(countDownTimer != null)
                countDownTimer.cancel();

            // A 1000 ms interval makes onTick fire about once a second, updating the label and
            // remainingTime.
            countDownTimer = new QuizCountDownTimer(remainingTimeOnBack, 1000);
            countDownTimer.start();
        }
        else
        {
            // isPracticeMode hides the timer and relabels the status key as "Incorrect", with red for wrong
            // answers.
            timerTextView.setVisibility(View.INVISIBLE);
            answeredAndMarkedForReviewTextView.setText("Incorrect           ");
            answeredAndMarkedForReviewButton.setBackgroundColor(Color.parseColor("#FFEC0524"));
        }

        // Colours: marked and answered, dark blue; marked only, light blue; answered, green, or
        // red if wrong when isPracticeMode is set; otherwise grey. "Skipped" counts as unanswered.
        for(int i = 0; i< questionList.size(); i++)
        {
            // The index is shifted by one to match the 1-based numbers. For example, the question
            // at index 4 is "5" in markedForReview but "4" in userAnswers and statusColors.
            if(markedForReview.contains("" + (i + 1)))
            {
                if(userAnswers.get("" + i) != null && !userAnswers.get("" + i).equals("Skipped"))
                    statusColors.put("" + i, "#FF5153FE");
                else
                    statusColors.put("" + i, "#FF78ADF8");
            }
            else
            {
                if(userAnswers.get("" + i) != null && !userAnswers.get("" + i).equals("Skipped")) {
                    // For example, with isPracticeMode set, an unmarked question at index 2 whose
                    // answer is "b" while the correct answer is "c" becomes green here and red on
                    // the next line.
                    statusColors.put("" + i, "#FF07E404");
                    // correctAnswers must have a key for every answered index when isPracticeMode is set,
                    // or this throws.
                    if(LaunchActivity.isPracticeMode && !((String) correctAnswers.get("" + i)).equals((String) userAnswers.get("" + i))) {
                        statusColors.put("" + i, "#FFEC0524");
                    }
                }
                else
                    statusColors.put("" + i, "#FFB7B6B6");
            }
        }

        ListView questionsListView = (ListView) rootView.findViewById(R.id.listViewForQuickTestNavigator);
        // The list is shown first; the grid gets its adapter only when toggled.
        questionsListView.setAdapter(new NavigatorAdapter(getContext(), R.layout.list_row_for_quick_test_navigator, questionList));

        new LaunchActivity().adMobBannerLoading(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts from the last tick, so the time spent away is not counted. It stays 0 until the
        // first tick, so nothing restarts before that. The timer a rebuilt view has just started
        // is cancelled first, so only one counts.
        if(remainingTime > 0) {
            if(countDownTimer != null)
                countDownTimer.cancel();
            countDownTimer = new QuizCountDownTimer(remainingTime, 1000);
            countDownTimer.start();
        }
    }

    @Override
    public void onPause() {

        if(countDownTimer != null)
        {
            // The countdown is cancelled only while the fragment is attached to an activity.
            if (getActivity() != null) {
                countDownTimer.cancel();
            }
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Swaps between the list and the grid, whichever is visible. The grid adapter is rebuilt each
     * time the grid is shown; its cells are numbered 1 to n, while positions stay 0-based for
     * colours and openQuestion. The button icon is set to the list icon first, then back to the
     * grid icon when returning to the list.
     */
    private void toggleNavigatorView(View foView ) {
        ListView mlvListView = (ListView) foView.findViewById(R.id.listViewForQuickTestNavigator);
        GridView mlvGridView = (GridView) foView.findViewById(R.id.gridViewForQuickTestNavigator);

        // The getDrawable overload that takes a theme exists only from API 21, so older versions
        // use the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            toggleViewButton.setImageDrawable(getResources().getDrawable(R.drawable.list_icon, getContext().getTheme()));
            toggleViewButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1263f9")));
        } else {
            toggleViewButton.setImageDrawable(getResources().getDrawable(R.drawable.list_icon));
            toggleViewButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1263f9")));
        }

        if (mlvListView.getVisibility() == View.VISIBLE) {
            // Show grid view and change icon to list view
            mlvGridView.setVisibility(View.VISIBLE);
            mlvListView.setVisibility(View.GONE);

            String [] arrQuestions = new String[questionList.size()];
            for(int lnIndex = 0; lnIndex < questionList.size(); lnIndex++)
                arrQuestions[lnIndex]= "" + (lnIndex + 1);

            ArrayAdapter<String> foViewArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, arrQuestions){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Get the default view for this grid item
                    View view = super.getView(position,convertView,parent);

                    // Programmatically set color for grid item background
                    view.setBackgroundColor(Color.parseColor(statusColors.get("" + position)));

                    // Return the view
                    return view;
                }
            };

            mlvGridView.setAdapter(foViewArrayAdapter);

            mlvGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Positions are 0-based question indexes, as openQuestion expects.
                    openQuestion(position);
                }
            });
        }
        else
        {
            mlvGridView.setVisibility(View.GONE);
            mlvListView.setVisibility(View.VISIBLE);

            if (android.os.Build.VERSION.SDK_INT >= 21) {
                toggleViewButton.setImageDrawable(getResources().getDrawable(R.drawable.grid_icon, getContext().getTheme()));
                toggleViewButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1263f9")));
            } else {
                toggleViewButton.setImageDrawable(getResources().getDrawable(R.drawable.grid_icon));
                toggleViewButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1263f9")));
            }
        }
    }

    /**
     * fnQuestionNumber is a 0-based index. The time is passed as the label's text, so the new test
     * screen continues from the last displayed second. On timeout, onFinish has already set that
     * text to "00:00:00".
     */
    private void openQuestion(int fnQuestionNumber)
    {
        if(countDownTimer != null)
            countDownTimer.cancel();

        // Open the question
        Bundle loArgumentsBundle = new Bundle();
        loArgumentsBundle.putInt("questionNumberToLoad", fnQuestionNumber);
        loArgumentsBundle.putSerializable("markForReviewQuestionsArrayList",markedForReview);
        loArgumentsBundle.putString("countDownTimerValue", timerTextView.getText().toString());

        // This static flag is raised before the transaction that adds the new test screen.
        LaunchActivity.isReturningFromNavigator = true;

        // The test screen under this navigator and the navigator itself are detached first, in a
        // step of their own, so their pause (which stops the shared timer) comes before the new
        // test screen starts its timer; that one then is the test screen the back dialog finds.
        getActivity().getSupportFragmentManager().beginTransaction().detach(getActivity().getSupportFragmentManager().findFragmentByTag("TAKE_TEST_FRAGMENT")).detach(this).commit();
        getFragmentManager().executePendingTransactions();
        FragmentTransaction loTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment foTakeTestFragment = new TakeTestFragment();
        foTakeTestFragment.setArguments(loArgumentsBundle);
        loTransaction.add(R.id.takeTestAndReferenceBooksActivityId, foTakeTestFragment, "TAKE_TEST_FRAGMENT");
        // Adding to the back stack lets Back pop the new test screen. The pending transaction is
        // then run at once.
        loTransaction.addToBackStack(null);
        loTransaction.commit();
        getFragmentManager().executePendingTransactions();
    }

    /**
     * Holds the two views of one list row; it is attached to the row as its tag.
     */
    public class ItemViewHolder {
        Button statusButton;
        TextView questionText;
    }

    private class NavigatorAdapter extends ArrayAdapter<String> {
        private int layoutResourceId;
        public NavigatorAdapter(Context context, int layoutResourceId, List<String> objects) {
            super(context, layoutResourceId, objects);
            this.layoutResourceId=layoutResourceId;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse the recycled view, so each row
            // is built from scratch.
            view = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);

            final ItemViewHolder viewHolder = new ItemViewHolder();

            viewHolder.statusButton = (Button) view.findViewById(R.id.listItemSmallStatusOfQuestionButton);
            viewHolder.statusButton.setBackgroundColor(Color.parseColor(statusColors.get("" + position)));

            viewHolder.questionText = (TextView) view.findViewById(R.id.listItemTextViewForQuestionsInQuickTestNavigator);
            String lsQuestionText=getItem(position);
            if(LaunchActivity.isIncorrectQuestionsMode)
                lsQuestionText=(position+1)+". "+lsQuestionText.substring(lsQuestionText.indexOf(".")+1);
            // Option markers start a word, so a hyphenated word such as "Sub-Saharan" stays.
            lsQuestionText= lsQuestionText.replaceAll("\\ba-", "(a) ");
            lsQuestionText=lsQuestionText.replaceAll("\\bb-", "(b) ");
            lsQuestionText=lsQuestionText.replaceAll("\\bc-", "(c) ");
            lsQuestionText=lsQuestionText.replaceAll("\\bd-", "(d) ");
            lsQuestionText=lsQuestionText.replace("<b>", "");
            // The lazy match stops at the first ">", so only the tags go and the text between them
            // stays. For example, "<i>x</i>" becomes "x".
            lsQuestionText=lsQuestionText.replaceAll("<.*?>","");
            viewHolder.questionText.setText(lsQuestionText);
            // Only the question text opens the question; the status button has no listener.
            viewHolder.questionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openQuestion(position);
                }
            });

            view.setTag(viewHolder);

            return view;
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public class QuizCountDownTimer extends CountDownTimer {

        public QuizCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The view or context may be gone by the time the countdown ends, so each is checked
            // before use.
            if(timerTextView!=null)
                timerTextView.setText("00:00:00");
            if(getContext()!=null)
                Toast.makeText(getContext(), "Time Over", Toast.LENGTH_SHORT).show();

            // Programmatically open the first question, the test will be auto submitted
            openQuestion(0);
        }

        @Override
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished    The amount of time until finished.
            remainingTime=millisUntilFinished;
            // Splits the milliseconds into hours, minutes within the hour and seconds within the
            // minute. For example, 3,930,000 ms gives 1 hour, 65 - 60 = 5 minutes and 3930 - 3900
            // = 30 seconds, shown as "01:05:30". This is the same format that onCreateView parses.
            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
            System.out.println("navigator fragment : "+hms);
            timerTextView.setText(hms);
        }
    }
}
