/*
 * Runs a four-option test screen. onCreateView reads a question file and its answer-key file,
 * named by the launching intent, into parallel lists indexed from zero, and showQuestion displays
 * one entry at a time. Every choice goes into the static selectedAnswers table under the question
 * index as text, so Next, Previous, the review dropdown, the navigator overlay and submission all
 * share one record; saveCurrentAnswer must run before currentQuestionIndex changes. In timed mode
 * a two-hour TestCountdownTimer, held statically so a new screen can cancel the old one, shows the
 * remaining time and submits when it runs out; practice mode instead judges each answer at once
 * and locks the options. A test can be paused into a stored table and resumed from it, or redone
 * without the questions whose saved choice matched the key; finishTest stores the outcome and
 * opens the analysis activity.
 */
package com.gallaren.services.prelimsguru;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment in which a test is taken question by question.
 */
public class TakeTestFragment extends android.support.v4.app.Fragment {


    /**
     * Raw text of each kept question block, in the same order as questions, so index i names the
     * same question in both; incorrect-questions mode removes entries from both lists together.
     */
    public static ArrayList<String> questionTexts;
    /**
     * Zero-based index of the question on screen. Being static, it keeps its value when a new
     * instance of this fragment is created; the paused-test path and the navigator bundle
     * overwrite it before the first showQuestion call.
     */
    public static int currentQuestionIndex;
    /**
     * Kept as element 0 of markedForReview, so dropdown position 0 is a header that jumps nowhere;
     * finishTest leaves it out when it joins the review numbers.
     */
    public static String reviewHeaderLabel= "Review Questions";
    /**
     * Maps the question index as text ("0", "1", ...) to the chosen option's tag, "Skipped" or
     * "Unanswered". finishTest and the paused-test loader also keep entries such as "TimerCount"
     * and "PausedAtQuestion" in the same table.
     */
    public static Hashtable<String, String> selectedAnswers;
    /**
     * Assigned in refreshReviewSpinner; onActivityCreated uses it, so refreshReviewSpinner must
     * already have run in onCreateView.
     */
    private MaterialSpinner markReviewSpinner;
    public static boolean isFirstOpen = true;
    private TextView timerTextView;
    private PhotoView questionImageOne;
    private PhotoView questionImageTwo;
    private TextView imageSourceOne;
    private TextView imageSourceTwo;
    private LinearLayout progressBarContainer;
    private RadioGroup optionGroup;
    private RadioButton selectedOption;
    private TextView questionTextView;
    private RadioButton optionA;
    private RadioButton optionB;
    private RadioButton optionC;
    private RadioButton optionD;
    /**
     * One record per question block that split into a stem and four options, in file order.
     */
    private ArrayList<QuestionRecord> questions;
    /**
     * Answer-file pieces found between "AnswerNumber" markers. Piece i is the explanation shown in
     * practice mode, and the list size sets how many indexes finishTest fills with "Unanswered".
     */
    private ArrayList<String> answerKeys;
    private Button nextButton;
    private Button previousButton;
    private Button markReviewButton;
    private Button clearSelectionButton;
    private Button submitButton;
    private View rootView;
    /**
     * Maps the question index as text to the text found between the next pair of square brackets
     * in the answer file, for example "0" to "B".
     */
    private Hashtable<String, String> correctAnswers;
    /**
     * Question numbers counted from one, stored as text, plus the header label at position 0.
     */
    private ArrayList<String> markedForReview = new ArrayList<>();
    /**
     * Rebuilt by every showQuestion call, so sharing always sends the question now on screen.
     */
    private String shareText;
    private boolean canAnswer = true;//used to disable mark reviewing for already attempted question
    private int reviewCount = 1;
    private boolean skipUnanswered = false;  //when set, an unchecked option is not recorded as skipped
    private boolean tutorialShown = false;
    int fontPopupState = 0;  //0=OFF and 1=ON
    /**
     * Remaining time of the countdown in milliseconds.
     */
    public long remainingMillis = 0;
    /**
     * Instance used only for its favourite add, remove and lookup methods.
     */
    private FinalTestAnalysisFragment favoritesStore = new FinalTestAnalysisFragment();
    private FloatingActionButton favoriteButton;
    /**
     * Time of the last banner load; showQuestion reloads the banner when more than
     * LaunchActivity.adThresholdMillis has passed since then.
     */
    private long lastAdTime=0;
    /**
     * Static, so a freshly created screen can cancel a timer started by an earlier instance before
     * it makes its own.
     */
    private static TestCountdownTimer countDownTimer;



    /**
     * An empty public constructor, which the framework needs to recreate the fragment.
     */
    public TakeTestFragment() {

    }

    /**
     * Builds the screen in this order: parse both files, trim the lists in incorrect-questions
     * mode or restore a paused test, set up the timer, apply the navigator's bundle, then show the
     * current question and attach the listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        /*
          This indicates fragment has been restored and not created new.
         */
        if (rootView != null)
            return rootView;

        // Recorded each time a new view is built; finishTest records the matching end time.
        PrelimsGuruCustomApplicationClass.testStartTime=System.currentTimeMillis();

        // Read before the timer is created, because the timer is started here only when the
        // tutorial was already seen.
        checkTutorialShown();

        rootView = inflater.inflate(R.layout.fragment_take_test, container, false);

        // An existing table is kept, so answers survive while this fragment is rebuilt.
        if(selectedAnswers == null)
            selectedAnswers = new Hashtable<String,String>();

        // A plain instance that is never started; it is used only for helper methods such as
        // readTextFile, fileExists and hasActiveReminder.
        LaunchActivity launchActivity = new LaunchActivity();
        setupShareButton(rootView);
        setupQuickNavigator(rootView);
        // Applies only in practice mode, with no active reminder, and more than 120000 ms (two
        // minutes) after LaunchActivity.launchTimeMillis.
        if( LaunchActivity.isPracticeMode &&
                (!launchActivity.hasActiveReminder(getActivity())) &&
                ((System.currentTimeMillis()-LaunchActivity.launchTimeMillis)>120000)){
            String appCreator = LaunchActivity.pendingSubjectName;
            String appName = LaunchActivity.selectedYear;
            String appID= LaunchActivity.pendingTestName;
            CalendarEventRemover oldCal = new CalendarEventRemover();
            // A new reminder is scheduled only when removeEvents returns true.
            boolean deleted = oldCal.removeEvents(getActivity(),appCreator+appName,appID);
            if(deleted){
                CalendarReminder calReminder
                        = new CalendarReminder();
                calReminder.schedule(getActivity(),false);

            }

        }
        // Default display, matching the 7,200,000 ms the timer counts down from.
        String countDownTimerValue = "02:00:00";
        timerTextView = (TextView) rootView.findViewById(R.id.takeTestTimerTextView);
        optionGroup = (RadioGroup) rootView.findViewById(R.id.radioOptionGroup);
        questionImageOne = (PhotoView) rootView.findViewById(R.id.photo_view_1);
        questionImageTwo= (PhotoView) rootView.findViewById(R.id.photo_view_2);
        imageSourceOne=(TextView) rootView.findViewById(R.id.swipeUrlSource1);
        imageSourceTwo=(TextView) rootView.findViewById(R.id.swipeUrlSource2);
        progressBarContainer =(LinearLayout) rootView.findViewById(R.id.progressBarContainer);
        String  s = getActivity().getIntent().getStringExtra("com.example.prelimsguru.folderAndTestNameExtra");
        String choosenFile = getActivity().getIntent().getStringExtra("com.example.prelimsguru.folderAndTestNameExtra");
        // The answer file name is the extra's text before its first dot plus "-AnswerKey"; for
        // example "Set/Test1.txt" gives "Set/Test1-AnswerKey".
        String[] arrOfStr = choosenFile.split("\\.");
        String  folderAndTestName = arrOfStr[0]+"-AnswerKey";
        String question = launchActivity.readTextFile(getActivity(), s);
        String answers= launchActivity.readTextFile(getActivity(), folderAndTestName);

        //entering correct answers in hash table
        Scanner answerScanner= new Scanner(answers);
        correctAnswers = new Hashtable();
        for (int i = 0; ; i++) {
            // The lookbehind and lookahead keep the brackets out of the match, and the lazy ".*?"
            // stops at the first closing bracket. So "AnswerNumber1 [B] ... AnswerNumber2 [D]"
            // yields "0" to B, then "1" to D, and the loop ends when no bracket pair remains.
            String matchedString =  (answerScanner.findWithinHorizon( "(?<=\\[).*?(?=\\])",0 ));
            if(matchedString==null)
                break;
            else
                correctAnswers.put(""+i,matchedString);

        }

        // Each question starts at a "QuestionNumber" marker, and each answer at an "AnswerNumber"
        // marker.
        String[] parts = question.split("QuestionNumber");
        String[] answerParts = answers.split("AnswerNumber");
        questions = new ArrayList<>();
        answerKeys = new ArrayList<>();
        questionTexts = new ArrayList<>();
        for (String s3:answerParts){
            // Empty pieces, such as the one before the first marker, are dropped so that
            // answerKeys index i matches question i.
            if(s3!=null && !s3.equals(""))
                answerKeys.add(s3);
        }

        for (String questionParts: parts) {
            QuestionRecord questionItem = new QuestionRecord();
            // Only blocks that split into exactly five pieces (the stem plus four options) are
            // kept. A marker is "a-" to "d-" at the start of a word, so a hyphenated word such as
            // "Sub-Saharan" is no marker. A block whose text contains an extra marker, or lacks
            // one, is dropped. This also drops any empty leading piece before the first
            // "QuestionNumber".
            String[] tempParts = questionParts.split("\\ba-|\\bb-|\\bc-|\\bd-");
            if(tempParts.length==5) {
                //question passage and the asked question
                questionItem.setLabel(tempParts[0]);

                //options to the question asked
                questionItem.setDetail(tempParts[1]);
                questionItem.setSummary(tempParts[2]);
                questionItem.setNote(tempParts[3]);
                questionItem.setExtra(tempParts[4]);
                questions.add(questionItem);

                //saving the raw question text
                TakeTestFragment.questionTexts.add(questionParts);
            }



        }

        //removing Byte Order Mark (BOM)
        answerKeys.removeAll(Collections.singleton("\uFEFF"));
        questions.removeAll(Collections.singleton("\uFEFF"));

        // Checked before the branches below, but incorrect-questions mode takes the first branch
        // and then ignores any paused file.
        boolean isTestPaused = launchActivity.fileExists(getActivity(),LaunchActivity.saveAnalysisKey+"_PausedTest");
        // Elapsed time of a paused test; the timer is later built with 7,200,000 minus this value.
        long timeSkippedInMillis=0;
        if(LaunchActivity.isIncorrectQuestionsMode){

            String fileName = LaunchActivity.saveAnalysisKey+"_AnalysisForFurtherReference";
            // Loads the choices saved by the last submission of this test, keyed like
            // correctAnswers.
            Hashtable<String, String> tempTable = LaunchActivity.loadHashtable(getContext(),fileName);

            //Checking file and deleting correctly answered question indexes
            ArrayList tempList = new ArrayList<Integer>();
            for (int i = 0; i <correctAnswers.size() ; i++) {
                // Collects every index whose saved choice equals the key; skipped, unanswered and
                // wrong ones stay.
                if(correctAnswers.get(""+i).equals(tempTable.get(""+i))){
                    tempList.add(i);
                }
            }
            for (int i = tempList.size()-1; i >=0 ; i--) {//reverse order of removing to avoid index shift
                // With matches at 1 and 3, index 3 is removed first and then 1, so both removals
                // hit the intended entries in all three lists.
                int removedIndexPosition = (int) tempList.get(i);
                questionTexts.remove(removedIndexPosition);
                questions.remove(removedIndexPosition);

                answerKeys.remove(removedIndexPosition);
            }

            // The remaining pieces are joined and scanned again so that correctAnswers is numbered
            // 0, 1, 2... like the shortened lists. If indexes 1 and 3 of five are dropped, the
            // originals 0, 2 and 4 become keys 0, 1 and 2. This holds only while each piece
            // carries one bracketed answer.
            String[] modifiedAnswerArray = new String[answerKeys.size()];
            modifiedAnswerArray = answerKeys.toArray(modifiedAnswerArray);
            StringBuilder builder = new StringBuilder();
            for(String s3 : modifiedAnswerArray) {
                builder.append(s3);
            }
            String modifiedAnswers = builder.toString();

            Scanner modifiedAnswerScanner= new Scanner(modifiedAnswers);
            correctAnswers.clear();
            for (int i = 0; ; i++) {
                String matchedString =  (modifiedAnswerScanner.findWithinHorizon( "(?<=\\[).*?(?=\\])",0 ));
                if(matchedString==null)
                    break;
                else
                    correctAnswers.put(""+i,matchedString);
            }


        }
        else if(isTestPaused){
            String fileName = LaunchActivity.saveAnalysisKey+"_PausedTest";
            // The whole answer table is replaced by the paused copy, metadata keys included.
            selectedAnswers = LaunchActivity.loadHashtable(getContext(),fileName);
            countDownTimerValue=selectedAnswers.get("TimerCount");
            String[] arr;
            if(countDownTimerValue!=null)
                arr = countDownTimerValue.split(":");
            else
                arr = new String[0];
            // A saved "01:15:30" gives (3600 + 900 + 30) * 1000 = 4,530,000 ms left, so 2,670,000
            // ms count as already spent.
            int h = Integer.parseInt(arr[0]);
            int min = Integer.parseInt(arr[1]);
            int sec = Integer.parseInt(arr[2]);
            timeSkippedInMillis = ((h*60*60 + min*60 + sec)*1000);
            timeSkippedInMillis = 7200000- timeSkippedInMillis;

            // The test resumes at the question that was on screen when it was paused.
            currentQuestionIndex = Integer.parseInt(selectedAnswers.get("PausedAtQuestion"));
            String markedForReviewValue = selectedAnswers.get("MarkedForReviewQuestions");
            // The review list was saved as "-3-7", so the split gives an empty first piece, which
            // is skipped, then "3" and "7".
            String[] reviewNumbers = markedForReviewValue.split("-");
            for (int i1 = 0; i1 < reviewNumbers.length; i1++) {

                if(!reviewNumbers[i1].equals("")){
                    markedForReview.add(reviewNumbers[i1]);
                }
            }

            //Used for deleting the file
            File file = getActivity().getFilesDir();
            // The paused file is deleted once it is loaded, so it can be resumed only once unless
            // the test is paused again.
            new File(file , LaunchActivity.saveAnalysisKey+"_PausedTest").delete();
        }
        timerTextView.setText(countDownTimerValue);

        // Only the timed mode counts down; in the other modes the timer text is hidden.
        if(!LaunchActivity.isPracticeMode && !LaunchActivity.isIncorrectQuestionsMode){
            // A return from the navigator is handled below using the time the navigator was given.
            if(!LaunchActivity.isReturningFromNavigator){
                if(countDownTimer!=null){
                    countDownTimer.cancel();
                }
                // For a fresh test this is the full 7,200,000 ms; for the paused example above it
                // is 4,530,000 ms.
                countDownTimer = new TestCountdownTimer(7200000 - timeSkippedInMillis,1000);
                // When the tutorial has not been seen, the timer is started in the tutorial's last
                // step in onActivityCreated instead.
                if(tutorialShown)
                    countDownTimer.start();
            }
        }
        else{
            timerTextView.setVisibility(View.INVISIBLE);
        }
        if(LaunchActivity.isReturningFromNavigator){
            Bundle paramFromResumeOverlayFragment = getArguments();
            // The navigator passes the index to show and its copy of the review list, which
            // replaces the one here.
            currentQuestionIndex= paramFromResumeOverlayFragment.getInt("questionNumberToLoad");
            markedForReview = (ArrayList<String>) paramFromResumeOverlayFragment.getSerializable("markForReviewQuestionsArrayList");

            if(LaunchActivity.isPracticeMode || LaunchActivity.isIncorrectQuestionsMode){
                timerTextView.setVisibility(View.INVISIBLE);
            }
            else{
                String countDownTimerStartingValue =paramFromResumeOverlayFragment.getString("countDownTimerValue");
                String[] arr;
                if(countDownTimerStartingValue!=null)
                    arr = countDownTimerStartingValue.split(":");
                else
                    arr = new String[0];
                int hour = Integer.parseInt(arr[0]);
                int minute = Integer.parseInt(arr[1]);
                int second = Integer.parseInt(arr[2]);
                int hFactor = 60*60;
                int mFactor = 60;
                // For example "00:45:10" gives (0 + 2700 + 10) * 1000 = 2,710,000 ms.
                long remainingTimeInMillis = ((hour*hFactor+minute*mFactor+second)*1000);

                if(countDownTimer!=null){
                    countDownTimer.cancel();
                }
                // With no time left (the navigator's time ran out) start() submits at once, before
                // any option is shown, so the empty options must not overwrite a saved answer.
                skipUnanswered = true;
                countDownTimer = new TestCountdownTimer(remainingTimeInMillis,1000);
                if(tutorialShown)
                    countDownTimer.start();
                skipUnanswered = false;
            }
        }


        // The favourite button shows only in practice and incorrect-questions modes.
        setupFavoriteButton(rootView);

        LaunchActivity.adMobBannerLoading(rootView);

        lastAdTime=System.currentTimeMillis();

        // code to set the text for the question and options.
        showQuestion(TakeTestFragment.currentQuestionIndex,rootView);
        // These listeners are attached only after showQuestion, because showQuestion assigns
        // nextButton, previousButton, clearSelectionButton, markReviewButton and submitButton.
        setupNextButton(rootView);
        setupPreviousButton(rootView);
        setupClearButton(rootView);
        setupMarkReviewButton(rootView);
        setupSubmitButton(rootView);
        setupFontControls();
        // Also assigns markReviewSpinner, which onActivityCreated uses next.
        refreshReviewSpinner();
        return rootView;
    }

    /**
     * Sets up the button for sharing the current question.
     */
    public void setupShareButton(View root) {
        // The button is found through the rootView field rather than the parameter.
        FloatingActionButton fabForSharing = (FloatingActionButton) this.rootView.findViewById(R.id.fab_for_sharing_question);
        fabForSharing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the shareText built by the latest showQuestion call.
                shareQuestion(root);
            }
        });




    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing extra is saved here; the test state lives in the static fields and the kept
        // rootView.
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * sets up the quick navigator button while taking the test
     */
    public void setupQuickNavigator(View root) {
        //Quick Analyser(Navigator) Navigation starts.
        FloatingActionButton quickNavigatorFab = (FloatingActionButton) this.rootView.findViewById(R.id.fab_for_quick_test_navigator);
        quickNavigatorFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shown choice is recorded first, so the navigator sees it in the static
                // selectedAnswers table.
                saveCurrentAnswer();

                Bundle passParam = new Bundle();
                passParam.putSerializable("markForReviewQuestionsArrayList",markedForReview);
                passParam.putSerializable("correctAnswerKeyValuePairForAnalysisPage",correctAnswers);
                // The shown time is passed on as text, and onCreateView parses it back to restart
                // the timer from it.
                passParam.putString("countDownTimerValue",timerTextView.getText().toString());

                android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                QuickTestNavigatorFragment overlayFragment
                        = new QuickTestNavigatorFragment();
                overlayFragment.setArguments(passParam);
                // The navigator is added on top of this fragment, not in its place, and is put on
                // the back stack so that back removes it.
                transaction.add(R.id.takeTestAndReferenceBooksActivityId, overlayFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                // Runs the commit at once rather than later on the main thread.
                getFragmentManager().executePendingTransactions();
                LaunchActivity.isReturningFromNavigator=false;


            }
        });

    }

    /**
     * Sets up zooming in and out options for font selection i.e size while taking test.
     */
    public void setupFontControls() {

        // The size popup starts hidden, and fontPopupState 0 matches that.
        final Transparent popUp = (Transparent)rootView.findViewById(R.id.popup_window);
        popUp.setVisibility(View.GONE);
        FloatingActionButton fontChange = (FloatingActionButton)this.rootView.findViewById(R.id.fab_for_font_change);
        fontChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click toggles the popup; the current sizes are stored only when it closes.
                if(fontPopupState ==0){
                    fontPopupState =1;
                    popUp.setVisibility(View.VISIBLE);
                }
                else if(fontPopupState ==1){
                    fontPopupState =0;
                    popUp.setVisibility(View.GONE);
                    if(LaunchActivity.fontSizeValues==null){
                        LaunchActivity.fontSizeValues = new Hashtable<>();
                    }
                    // The sizes are stored as pixel text, and the option size is read from optionA
                    // alone; showQuestion applies both to every later question.
                    LaunchActivity.fontSizeValues.put("takeTestQuestionMainPartTextViewFontSize",""+questionTextView.getTextSize());
                    LaunchActivity.fontSizeValues.put("takeTestRadioOptionsFontSize",""+optionA.getTextSize());
                    LaunchActivity activity = new LaunchActivity();
                    // Persisted under "fontSizeValuesPreferences" so the sizes outlast this
                    // screen.
                    activity.saveHashtable(getContext(),LaunchActivity.fontSizeValues,"fontSizeValuesPreferences");
                }

            }
        });

        setupFontSizeButtons();


    }

    /**
     * Sets up the buttons that grow or shrink the question and option text by one pixel.
     */
    public void setupFontSizeButtons() {
        // getTextSize returns pixels, so the size is set back with the pixel unit; each click
        // changes it by exactly one pixel, as the plain setTextSize unit would scale it.
        ImageButton pmB = (ImageButton) this.rootView.findViewById(R.id.imageButtonPlusForMessageBody);
        pmB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,questionTextView.getTextSize()+1);
            }
        });

        ImageButton mmB = (ImageButton) this.rootView.findViewById(R.id.imageButtonMinusForMessageBody);
        mmB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,questionTextView.getTextSize()-1);
            }
        });
        ImageButton pmO = (ImageButton) this.rootView.findViewById(R.id.imageButtonPlusForOptions);
        pmO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four options grow or shrink together so they stay the same size.
                optionA.setTextSize(TypedValue.COMPLEX_UNIT_PX,optionA.getTextSize()+1);
                optionB.setTextSize(TypedValue.COMPLEX_UNIT_PX,optionB.getTextSize()+1);
                optionC.setTextSize(TypedValue.COMPLEX_UNIT_PX,optionC.getTextSize()+1);
                optionD.setTextSize(TypedValue.COMPLEX_UNIT_PX,optionD.getTextSize()+1);

            }
        });
        ImageButton mmO = (ImageButton) this.rootView.findViewById(R.id.imageButtonMinusForOptions);
        mmO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionA.setTextSize(TypedValue.COMPLEX_UNIT_PX,optionA.getTextSize()-1);
                optionB.setTextSize(TypedValue.COMPLEX_UNIT_PX,optionB.getTextSize()-1);
                optionC.setTextSize(TypedValue.COMPLEX_UNIT_PX,optionC.getTextSize()-1);
                optionD.setTextSize(TypedValue.COMPLEX_UNIT_PX,optionD.getTextSize()-1);

            }
        });
    }

    /**
     * Checks whether the guided tutorial of this page has been shown before.
     */
    public boolean checkTutorialShown() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String defaultValue = "NA";
        // The preference holds one string that collects page markers, and "NA" is used when it is
        // absent.
        String prelimsGuruTutorials = preferences.getString(LaunchActivity.tutorialsPreferenceKey, defaultValue);
        if(prelimsGuruTutorials.contains("TakeTestPage"))
            tutorialShown =true;
        else
            tutorialShown =false;
        return  tutorialShown;
    }

    /**
     * Guides the user through the main parts on the UI for taking Test i.e MarkForReview,Share etc
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Checked again here, because this runs after onCreateView.
        tutorialShown = checkTutorialShown();
        if(!tutorialShown){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String defaultValue = "NA";
            String key =prefs.getString(LaunchActivity.tutorialsPreferenceKey, defaultValue);
            // The marker is appended and committed before the tutorial is shown, so it is shown
            // only once even if it is cut short.
            key+="TakeTestPage";
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(LaunchActivity.tutorialsPreferenceKey, key);
            editor.commit();
            // Made visible so it can serve as the first tutorial step, even when
            // refreshReviewSpinner hid it for holding only the header.
            markReviewSpinner.setVisibility(View.VISIBLE);
            // Four chained steps, each built inside the callback of the one before, are given the
            // review dropdown, the share button, the navigator button and the font button, in that
            // order.
            new com.github.a.a.l.a_2(getActivity())
                    .a(R.style.CustomShowcaseThemeBlue)
                    .a(new com.github.a.a.a.b_2(R.id.takeTestSpinnerForMarkForReviewQuestions, getActivity()))
                    .a("Mark for review dropdown")
                    .d()
                    .b()
                    .b("Marked for review questions can be accessed through this dropdown.")
                    .a(new com.github.a.a.m() {
                        @Override
                        public void a(final com.github.a.a.l showcase) {
                            new com.github.a.a.l.a_2(getActivity())
                                    .a(R.style.CustomShowcaseThemeBlue)
                                    .a(new com.github.a.a.a.b_2(R.id.fab_for_sharing_question, getActivity()))
                                    .a("Share questions with your friends")
                                    .b("You can share this question with your friends and know how smart they are !!!")
                                    .d()
                                    .c()
                                    .a(new com.github.a.a.m() {
                                        @Override
                                        public void a(final com.github.a.a.l showcase) {
                                            new com.github.a.a.l.a_2(getActivity())
                                                    .a(R.style.CustomShowcaseThemeBlue)
                                                    .a(new com.github.a.a.a.b_2(R.id.fab_for_quick_test_navigator, getActivity()))
                                                    .a("Quick Test Navigation ")
                                                    .b("You can navigate easily through all the questions and get a brief look.")
                                                    .d()
                                                    .c()
                                                    .a(new com.github.a.a.m() {
                                                        @Override
                                                        public void a(final com.github.a.a.l showcase) {
                                                            new com.github.a.a.l.a_2(getActivity())
                                                                    .c()
                                                                    .a(R.style.CustomShowcaseThemeBlue)
                                                                    .a(new com.github.a.a.a.b_2(R.id.fab_for_font_change, getActivity()))
                                                                    .a("Zoom In - Out")
                                                                    .d()
                                                                    .b("You can change the font size of the questions of the display.")
                                                                    .a(new com.github.a.a.m() {
                                                                        @Override
                                                                        public void a(final com.github.a.a.l showcase) {
                                                                            // This is the timer start skipped in onCreateView
                                                                            // for a first-time user, and it happens only in
                                                                            // timed mode.
                                                                            if( !(LaunchActivity.isPracticeMode || LaunchActivity.isIncorrectQuestionsMode))
                                                                                countDownTimer.start();



                                                                        }
                                                                    })
                                                                    .a();

                                                        }

                                                    })
                                                    .a();

                                        }

                                    })
                                    .a();

                        }

                    })
                    .a();

        }
    }


    /**
     * sets up a favorite/unfavorite button for the current question for further reference.
     *
     */
    public void setupFavoriteButton(View root) {
        favoriteButton = (FloatingActionButton) root.findViewById(R.id.fab_for_add_question_to_favorites);
        // Favourites are offered only in practice and incorrect-questions modes; the timed mode
        // hides the button.
        if(LaunchActivity.isPracticeMode || LaunchActivity.isIncorrectQuestionsMode )
            favoriteButton.setVisibility(View.VISIBLE);
        else
            favoriteButton.setVisibility(View.GONE);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionRecord temp = questions.get(currentQuestionIndex);
                String fullQuestionText =  temp.getLabel();
                // The text before the first dot is the key, so the label "12. Which..." gives
                // "12".
                String questionNumber = fullQuestionText
                        .substring(0, fullQuestionText.indexOf("."));
                String answerStatus = "Unanswered";
                int checkedRadioButtonId = optionGroup.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when no option is checked, so the status
                // stays "Unanswered".
                if (checkedRadioButtonId > 0) {
                    selectedOption = (RadioButton) getActivity().findViewById(checkedRadioButtonId);
                    answerStatus = selectedOption.getTag().toString();
                }
                // The favourite is toggled, with the stored status and the icon changed together.
                if(!favoritesStore.isFavorite(getActivity(), questionNumber)){
                    favoritesStore.addFavorite(getActivity(),questionNumber,answerStatus);
                    Toast.makeText(getContext(), "Question added to favourites.", Toast.LENGTH_SHORT).show();
                    favoriteButton.setImageResource( R.drawable.fav_true);
                }
                else{
                    favoritesStore.removeFavorite(getActivity(),questionNumber);
                    Toast.makeText(getContext(), "Question removed from favourites", Toast.LENGTH_SHORT).show();
                    favoriteButton.setImageResource( R.drawable.fav_false);
                }

            }
        });
    }

    /**
     * sets the favorite button icon for the given question.
     */
    public void updateFavoriteIcon(int index) {
        try {
            QuestionRecord temp = questions.get(index);
            String fullQuestionText = temp.getLabel();
            // A label without a dot makes substring throw, and the catch below then leaves the
            // icon unchanged.
            String questionNumber = fullQuestionText
                    .substring(0, fullQuestionText.indexOf("."));
            if(!favoritesStore.isFavorite(getActivity(), questionNumber)){
                favoriteButton.setImageResource( R.drawable.fav_false);
            }
            else{
                favoriteButton.setImageResource( R.drawable.fav_true);
            }
        }catch (NullPointerException |StringIndexOutOfBoundsException e){
        }
    }

    /**
     * Fills the screen for the question at index, and in practice mode attaches the listener that
     * judges a choice; it does not change currentQuestionIndex, so the caller keeps that in step.
     */
    public void showQuestion(int index,View root) {

        optionGroup = (RadioGroup) root.findViewById(R.id.radioOptionGroup);
        // The listener captures this call's index and is replaced on each call, so it always
        // judges the question on screen.
        if(LaunchActivity.isPracticeMode){
            optionGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        public void onCheckedChanged(RadioGroup group, int checkedId) {

                            // clearCheck also triggers this listener with id -1, which finds no
                            // button; then only the images and answer panel are shown, and
                            // unlockOptionsInPracticeMode hides the panel again.
                            RadioButton checkedRadioButton = (RadioButton)root.findViewById(checkedId);
                            TextView correctIncorrectTV =(TextView) root.findViewById(R.id.correctIncorrectTextViewInOneAtATimeMode);
                            TextView explanationTV =(TextView) root.findViewById(R.id.explanationInOneAtATimeMode);

                            // The image names come from the label's number, as in
                            // loadQuestionImages.
                            loadQuestionImages(getContext(),LaunchActivity.pendingSubjectName,LaunchActivity.selectedYear,LaunchActivity.pendingTestName,questions.get(index).getLabel());
                            RelativeLayout container = (RelativeLayout) root.findViewById(R.id.oneAtATimeTestModeCorrectAnswerContainer);
                            container.setVisibility(View.VISIBLE);
                            if(checkedRadioButton!=null && checkedRadioButton.isChecked()){

                                // The key text is compared with the option's tag, which is also
                                // the value stored in selectedAnswers.
                                if(correctAnswers.get(""+index).equals(checkedRadioButton.getTag())){
                                    checkedRadioButton.setTextColor(Color.parseColor("#FF289404"));
                                    checkedRadioButton.setTypeface(null, Typeface.BOLD);
                                    correctIncorrectTV.setText("Correct");
                                    correctIncorrectTV.setTextColor(Color.parseColor("#FF289404"));
                                }
                                else{
                                    checkedRadioButton.setTextColor(Color.parseColor("#FFB00006"));
                                    checkedRadioButton.setTypeface(null, Typeface.BOLD);
                                    correctIncorrectTV.setText("Incorrect");
                                    correctIncorrectTV.setTextColor(Color.parseColor("#FFB00006"));

                                }
                                // Blocks marking for review until the options are unlocked for
                                // another question.
                                canAnswer=false;
                                // A judged question is taken off the review list, because its
                                // answer can no longer change.
                                if(markedForReview.contains(""+(index+1))){
                                    markedForReview.remove(markedForReview.indexOf("" + (index + 1)));
                                    reviewCount--;
                                    Toast.makeText(getContext(), "Question removed from review list!!" +
                                            " Answers can't be changed in practice mode." +
                                            "So no point keeping in review list." ,Toast.LENGTH_LONG).show();
                                    refreshReviewSpinner();
                                    markReviewButton.setBackgroundResource(R.drawable.button_shape);
                                }
                                //Disabling clicks of other radio buttons
                                for(int i =0;i<group.getChildCount();i++){
                                    // All options are locked, and the one whose tag matches the
                                    // key is shown in green bold, whichever option was chosen.
                                    group.getChildAt(i).setClickable(false);
                                    if(group.getChildAt(i).getTag().equals(correctAnswers.get(""+index))){
                                        ((RadioButton)(group.getChildAt(i))).setTextColor(Color.parseColor("#FF289404"));
                                        ((RadioButton)(group.getChildAt(i))).setTypeface(null, Typeface.BOLD);
                                        // The explanation's "==>" markers become square bullets
                                        // before the text is passed through bindUrlSources.
                                        String replaceOldHeader = answerKeys.get(index).replace("==>", "\u25a0");
                                        replaceOldHeader = FinalTestAnalysisFragment.bindUrlSources(getActivity(),replaceOldHeader, imageSourceOne, imageSourceTwo, progressBarContainer);
                                        //Removing the explanation number
                                        if(LaunchActivity.isIncorrectQuestionsMode){
                                            // In incorrect-questions mode the text up to the first
                                            // dot, the old explanation number, is cut off.
                                            replaceOldHeader =replaceOldHeader.substring(replaceOldHeader.indexOf(".")+1);
                                        }
                                        explanationTV.setText(FinalTestAnalysisFragment.applyBoldSpans(replaceOldHeader));
                                    }

                                }

                            }
                        }
                    }
            );
        }
        // Clearing is hidden in practice mode, where a choice is final once judged.
        clearSelectionButton= (Button)root.findViewById(R.id.testClearSelectionButton);
        if(LaunchActivity.isPracticeMode){
            clearSelectionButton.setVisibility(View.INVISIBLE);
        }
        nextButton = (Button)root.findViewById(R.id.testNextButton);
        previousButton = (Button)root.findViewById(R.id.testPreviousbutton);
        submitButton = (Button)root.findViewById(R.id.testSubmitButton);
        markReviewButton = (Button)root.findViewById(R.id.testMarkForReviewButton);
        if(markReviewButton!=null){
            // Green marks a question in the review list, whose entries count from one, hence index
            // + 1.
            if (markedForReview.contains("" + (index + 1))) {
                markReviewButton.setBackgroundColor(getActivity().getResources().getColor(R.color.dark_green));
            }
            else
                markReviewButton.setBackgroundResource(R.drawable.button_shape);
        }
        optionA = (RadioButton)root.findViewById(R.id.option_A);
        optionB = (RadioButton)root.findViewById(R.id.option_B);
        optionC = (RadioButton)root.findViewById(R.id.option_C);
        optionD = (RadioButton)root.findViewById(R.id.option_D);
        // Restores a saved choice. In practice mode, setChecked fires the listener above, so a
        // revisited answered question is judged and locked again. A value other than A to D leaves
        // nothing checked.
        if(selectedAnswers.get(index + "") != null && !selectedAnswers.get(index + "").equals("Skipped")){
            String s = selectedAnswers.get(index + "");

            switch(selectedAnswers.get(index + "")){

                case "A":
                    optionA.setChecked(true);
                    break;
                case "B":
                    optionB.setChecked(true);
                    break;
                case "C":
                    optionC.setChecked(true);
                    break;
                case "D":
                    optionD.setChecked(true);
                    break;
                default:
                    //do nothing
                    break;

            }
        }

        //disabling next and previous button at ends of questions; a single question has neither
        if(index == 0) {
            // With three questions, index 0 hides Previous, index 1 shows both, and index 2 hides
            // Next.
            previousButton.setEnabled(false);
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setEnabled(questions.size() > 1);
            nextButton.setVisibility(questions.size() > 1 ? View.VISIBLE : View.INVISIBLE);

        }
        else if (index + 1 < questions.size() && index > 0){
            previousButton.setEnabled(true);
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
            nextButton.setVisibility(View.VISIBLE);

        }
        else if (index + 1 >= questions.size())
        {
            nextButton.setEnabled(false);
            nextButton.setVisibility(View.INVISIBLE);
            previousButton.setEnabled(true);
            previousButton.setVisibility(View.VISIBLE);
        }



        shareText = "";

        // Displaying questions, starts
        questionTextView = (TextView) root.findViewById(R.id.mainPartTextView);
        String temp ="";
        // In incorrect-questions mode the file's number is replaced by the position in the shorter
        // list, so "17. Which..." at index 2 shows as "Question: 3. Which...".
        if(LaunchActivity.isIncorrectQuestionsMode){
            String questionText =questions.get(index).getLabel();
            temp ="Question: "+(index+1)+". "  + questionText
                    .substring(questionText.indexOf(".")+1) ;
        }
         else
             temp = "Question: "+ questions.get(index).getLabel();
        // "<b>" is protected by a placeholder while every other tag, "</b>" included, is stripped,
        // and is then put back for boldTaggedText.
        temp = temp.replaceAll("<b>","''b''");
        temp = temp.replaceAll("<.*?>","");
        temp = temp.replaceAll("''b''","<b>");
        // The favourite button shows in both these modes.
        if(LaunchActivity.isPracticeMode || LaunchActivity.isIncorrectQuestionsMode){
            // Only these modes show the favourite button, so only they refresh its icon.
            updateFavoriteIcon(index);
        }

        SpannableStringBuilder str = new SpannableStringBuilder(temp);
        // Each phrase is a case-insensitive regex, hence the escaped parentheses; overlapping
        // spans such as "not correct" inside "not correctly" do no harm.
        str= boldMatches("not correctly",temp,str);
        str = boldMatches("not correct",temp,str);
        str = boldMatches("incorrectly",temp,str);
        str = boldMatches("incorrect",temp,str);
        str =boldMatches("Assertion \\(A\\)",temp,str);
        str =boldMatches("Reason \\(R\\)",temp,str);
        // Runs last because it deletes the markers, and the builder moves the spans already set to
        // match.
        str = boldTaggedText(temp,str);

        questionTextView.setText(str);
        // Applies the size stored when the font popup was last closed.
        if(LaunchActivity.fontSizeValues!=null && LaunchActivity.fontSizeValues.get("takeTestQuestionMainPartTextViewFontSize")!=null){
           float f = Float.parseFloat(LaunchActivity.fontSizeValues.get("takeTestQuestionMainPartTextViewFontSize"));
            questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,f);
        }


        // Options take the second to fifth pieces of the block, and their bold styling is left to
        // applyBoldSpans.
        temp = questions.get(index).getDetail();
        optionA.setText(FinalTestAnalysisFragment.applyBoldSpans(temp));
        temp = questions.get(index).getSummary();
        optionB.setText(FinalTestAnalysisFragment.applyBoldSpans(temp));
        temp = questions.get(index).getNote();
        optionC.setText(FinalTestAnalysisFragment.applyBoldSpans(temp));
        temp = questions.get(index).getExtra();
        optionD.setText(FinalTestAnalysisFragment.applyBoldSpans(temp));
        if(LaunchActivity.fontSizeValues!=null && LaunchActivity.fontSizeValues.get("takeTestRadioOptionsFontSize")!=null){
            float f = Float.parseFloat(LaunchActivity.fontSizeValues.get("takeTestRadioOptionsFontSize"));
            optionA.setTextSize(TypedValue.COMPLEX_UNIT_PX,f);
            optionB.setTextSize(TypedValue.COMPLEX_UNIT_PX,f);
            optionC.setTextSize(TypedValue.COMPLEX_UNIT_PX,f);
            optionD.setTextSize(TypedValue.COMPLEX_UNIT_PX,f);
        }


       //displaying questions, ends
        //saving the question for sharing
        shareText = shareText + questions.get(index).getLabel()+"\n" + "(a) "+questions.get(index).getDetail()
                +"\n" + "(b) "+questions.get(index).getSummary()+"\n" + "(c) "+questions.get(index).getNote()
                +"\n" + "(d) "+questions.get(index).getExtra()
                +"\n\nDownload free offline test series application for UPSC/State Civil Services Preliminary Exam from Android playstore. \n" +
                "Click on the link to download" +
                "\nhttp://play.google.com/store/apps/details?id="+ LaunchActivity.packageName;
        // END displaying the text for the question and options

        if(System.currentTimeMillis()-lastAdTime>LaunchActivity.adThresholdMillis){
            // The banner is reloaded on question change only after the threshold has passed since
            // the last load.
            LaunchActivity.adMobBannerLoading(rootView);
            lastAdTime=System.currentTimeMillis();
        }

    }

    /**
     * Loads two pictures for a question from the app's external files folder, below
     * ".nomedia/images/", then appCreator+appName, then appID.
     */
    private void loadQuestionImages(Context context,
                          String appCreator,
                          String appName,
                          String appID,
                          String imageFileName) {
        String directoryPath =context.getExternalFilesDir(null)  + "/.nomedia/images/"+
                appCreator+appName+ "/" +
                appID  + "/";
        if (!directoryPath.contains(".nomedia"))
            Toast.makeText(context,".nomedia missing",Toast.LENGTH_LONG).show();

        // The label's text before the first dot names the files, so "12. Which..." loads
        // "12.1.png" and "12.2.png".
        String onlyFileName = imageFileName.split("\\.")[0];
        String pictureFirstName = onlyFileName + ".1.png";
        String filePath = directoryPath + pictureFirstName;
        File imgFile  = new File(filePath);
        com.squareup.picasso.Picasso.with(context)
                .load(imgFile)
                .into(questionImageOne);
        String pictureSecondName = onlyFileName + ".2.png";
        filePath = directoryPath + pictureSecondName;
        imgFile  = new File(filePath);
        com.squareup.picasso.Picasso.with(context)
                .load(imgFile)
                .into(questionImageTwo);


    }

    /**
     * Bolds every match of the regex textToCheck; wholeText must hold the same characters as the
     * builder so that the match offsets line up.
     */
    public SpannableStringBuilder boldMatches(String textToCheck, String wholeText, SpannableStringBuilder temp) {
        Pattern pattern = Pattern.compile(textToCheck, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(wholeText);
        while (matcher.find())
        {
            temp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), matcher.start(), matcher.end(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return temp;
    }
    public SpannableStringBuilder boldTaggedText(String str,SpannableStringBuilder temp){
        // The same marker opens and closes a span, so "a <b>X<b> y" bolds "<b>X<b>", and the loop
        // below removes the markers, leaving "a X y" with X bold.
        Pattern pattern = Pattern.compile("<b>(.*?)<b>");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find())
        {
            temp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), matcher.start(), matcher.end(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        for(int i=0;i<temp.length();i++){
            if(temp.charAt(i)=="<b>".charAt(0) && temp.charAt(i+1)=="<b>".charAt(1)
                    && temp.charAt(i+2)=="<b>".charAt(2)){
                temp.replace(i,i+3,"");
            }
        }
        return temp;
    }

    /**
     * Next stores the shown choice, or "Skipped" when none, under the current index, then moves
     * one question forward.
     */
    public void setupNextButton(View root) {

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int checkedRadioButtonId = optionGroup.
                        getCheckedRadioButtonId();
                if (checkedRadioButtonId > 0) {
                    selectedOption = (RadioButton) getActivity().findViewById(checkedRadioButtonId);

                    selectedAnswers.put(currentQuestionIndex + "", selectedOption.getTag().toString());
                }
                else {
                    selectedAnswers.put(currentQuestionIndex + "", "Skipped");
                }
                // Clearing before the index changes keeps the old choice from showing on the next
                // question, and it fires the practice listener while index still names the old
                // question.
                optionGroup.clearCheck();
                currentQuestionIndex++;

                // Must follow clearCheck so that the answer panel, which that call may have shown,
                // is hidden again.
                unlockOptionsInPracticeMode(root);

                showQuestion(currentQuestionIndex,root);
            }
        });
    }

    // In practice mode the options, locked once a question is answered, are made answerable again
    // for the question about to be shown, and the answer panel is hidden.
    private void unlockOptionsInPracticeMode(View root) {
        // Callers clear the check first, so on these paths the first branch runs and every option
        // becomes clickable again.
        if(LaunchActivity.isPracticeMode){
            for(int i =0;i<optionGroup.getChildCount();i++){
                if (optionGroup.getCheckedRadioButtonId() == -1) {
                    optionGroup.getChildAt(i).setClickable(true);
                    canAnswer = true;
                }
                else{
                    optionGroup.getChildAt(i).setClickable(false);
                    canAnswer = false;
                }

                (((RadioButton)(optionGroup.getChildAt(i)))).setTextColor(Color.BLACK);
                (((RadioButton)(optionGroup.getChildAt(i)))).setTypeface(null, Typeface.NORMAL);
            }
            RelativeLayout container = (RelativeLayout) root.findViewById(R.id.oneAtATimeTestModeCorrectAnswerContainer);
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Same as Next, but moves one question back; showQuestion hides Previous at index 0.
     */
    public void setupPreviousButton(View root) {
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int checkedRadioButtonId = optionGroup.
                        getCheckedRadioButtonId();
                if (checkedRadioButtonId > 0) {
                    selectedOption = (RadioButton) getActivity().findViewById(checkedRadioButtonId);

                    selectedAnswers.put(currentQuestionIndex + "", selectedOption.getTag().toString());
                }
                else {
                    selectedAnswers.put(currentQuestionIndex + "", "Skipped");
                }
                optionGroup.clearCheck();
                currentQuestionIndex--;
                unlockOptionsInPracticeMode(root);
                showQuestion(currentQuestionIndex,root);
            }
        });
    }

    public void setupMarkReviewButton(View root) {
        markReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // canAnswer is false after a practice answer is judged, and then marking only
                // shows a notice.
                if(canAnswer){
                    if (!markedForReview.contains("" + (currentQuestionIndex + 1))){
                        // Adds the number counting from one, then removes duplicates through a set
                        // and sorts the list with NumericStringComparator.
                        markedForReview.add("" + (currentQuestionIndex + 1));
                        reviewCount++;
                        // Create a HashSet.
                        Set<String> set = new HashSet<String>();
                        // Add elements to HashSet.
                        set.addAll(markedForReview);
                        // Clear the review list.
                        markedForReview.clear();
                        // Add all elements in HashSet.
                        markedForReview.addAll(set);
                        Collections.sort(markedForReview, new NumericStringComparator());
                        markReviewButton.setBackgroundColor(getActivity().getResources().getColor(R.color.dark_green));
                    }

                    else{
                        // A second press takes the question off the list and restores the plain
                        // button look.
                        markedForReview.remove(markedForReview.indexOf("" + (currentQuestionIndex + 1)));
                        markReviewButton.setBackgroundResource(R.drawable.button_shape);
                    }

                    refreshReviewSpinner();
                }
                else{
                    Toast.makeText(getContext(), "Already answered.!! Cannot change answers in Practice Mode.So no point marking for review." ,Toast.LENGTH_LONG).show();
                    markReviewButton.setBackgroundResource(R.drawable.button_shape);
                }


            }
        });
    }

    /**
     * Only clears the check; the choice is written as "Skipped" when the user next leaves the
     * question.
     */
    public void setupClearButton(View root) {
        clearSelectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                optionGroup.clearCheck();
            }
        });
    }

    public void setupSubmitButton(View root) {
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The shown choice is saved first so that the count below includes it.
                saveCurrentAnswer();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Warning");
                alertDialogBuilder.setIcon(R.drawable.warning_icon);
                alertDialogBuilder.setCancelable(false);


                int count =0;
                for (Map.Entry<String, String> entry : selectedAnswers.entrySet()) {
                    // Only indexes present in correctAnswers count, so keys such as "TimerCount"
                    // or "PausedAtQuestion" are left out. With 100 keys and 60 real choices the
                    // note reads 60 answered and 40 unanswered.
                    if(!(selectedAnswers.get(entry.getKey()).equals("Skipped"))
                            && !(selectedAnswers.get(entry.getKey()).equals("Unanswered")) && correctAnswers.get(entry.getKey())!=null)
                        count++;
                }
                String html = "Test will be submitted and you will be navigated to analysis page.Are you sure?";
                html +="<br><br><small><b><u>Note</u>"+
                        "<br>Answered Questions: "+count+
                        "<br>Unanswered Questions: "+ (correctAnswers.size()-count) +
                        "</b></small>";
                alertDialogBuilder.setPositiveButton("Submit",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // With the practice flag cleared, finishTest sends the timer
                                // view's text as the time taken instead of the fixed "02:00:00".
                                LaunchActivity.isPracticeMode=false;
                                finishTest(false);

                            }
                        });

                alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });

                // From API 24 the flags overload is used; flag 0 gives legacy parsing, and older
                // versions use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    alertDialogBuilder.setMessage(Html.fromHtml(html,0));
                } else {
                    alertDialogBuilder.setMessage(Html.fromHtml(html));
                }
                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
                // Button colours are set after show(), once getButton returns the dialog's
                // buttons.
                final Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(Color.parseColor("#1263f9"));
                final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(Color.parseColor("#1263f9"));


            }

        });
    }

    /**
     * Stores the test as paused without opening the analysis screen; see finishTest.
     */
    public void pauseTest() {
        finishTest(true);



    }

    /**
     * Does nothing when the activity is null, as it is once the fragment is detached; otherwise
     * deletes the paused file and stops the timer.
     */
    public  void deletePausedTest(Activity activity){
        if(activity!=null){
            File file = activity.getFilesDir();
            new File(file , LaunchActivity.saveAnalysisKey+"_PausedTest").delete();
            if(countDownTimer!=null)
                countDownTimer.cancel();
        }
    }
    /**
     * Inner countdown that shows the remaining time on this fragment's timer view and submits the
     * test when it reaches zero.
     */
    @SuppressLint("NewApi")
    @TargetApi(9)
    public class TestCountdownTimer extends CountDownTimer{
        public TestCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timerTextView.setText("00:00:00");
            if(getContext()!=null)
                Toast.makeText(getContext(), "Time Over",Toast.LENGTH_SHORT).show();
            // Submits the answers when time runs out, exactly as a confirmed Submit does.
            finishTest(false);
        }

        @SuppressLint("NewApi")
        @TargetApi(9)
        @Override
        public void onTick(long l) {
            // Stored on every tick so that onResume can restart the countdown from the last value
            // shown.
            TakeTestFragment.this.remainingMillis = l;
            // Minutes and seconds are the remainders after whole hours and minutes, so 4,530,000
            // ms shows as 1, 75 - 60 = 15 and 4530 - 4500 = 30, giving "01:15:30".
            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(l),
                    TimeUnit.MILLISECONDS.toMinutes(l) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)),
                    TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l)));
            System.out.println("take test fragment: "+hms);
            timerTextView.setText(hms);
        }
    }

    /**
     * Restarts the countdown timer with the remaining time, if any.
     */
    @Override
    public void onResume(){
        super.onResume();
        // remainingMillis is still 0 before the first tick, so the first resume starts nothing and
        // the start in onCreateView or the tutorial applies; the timed mode is the only one with
        // ticks.
        if(remainingMillis>0){
            countDownTimer = new TestCountdownTimer(remainingMillis,1000);
            countDownTimer.start();
        }

    }

    /**
     * Stops the countdown timer.
     */
    @Override
    public void onPause(){
        // Cancelled on pause; onResume builds a new timer, because a cancelled one would start
        // again from its full length.
        if(countDownTimer!=null && getActivity()!=null){
            countDownTimer.cancel();
        }
        super.onPause();

    }
    public void saveCurrentAnswer(){
        // The radio group is looked up if it is not yet assigned, for example when this is called
        // before showQuestion.
        if (optionGroup==null && rootView!=null){
            optionGroup = (RadioGroup) rootView.findViewById(R.id.radioOptionGroup);
        }
        int checkedRadioButtonId = optionGroup.
                getCheckedRadioButtonId();
        // -1 means no option is checked; the choice is stored as the tag of the checked option.
        if (checkedRadioButtonId > 0) {
            selectedOption = (RadioButton) getActivity().findViewById(checkedRadioButtonId);

            selectedAnswers.put(currentQuestionIndex + "", selectedOption.getTag().toString());
        }
        else if(!skipUnanswered){
            selectedAnswers.put(currentQuestionIndex + "", "Skipped");
        }
    }
    /**
     * Stops the timer and records the last choice; then, for a pause (isPause true) it stores a
     * resumable table, and for a submission it stores the attempt, clears the paused file and
     * opens the analysis.
     */
    public void finishTest(boolean isPause) {


        if(countDownTimer!=null)
            countDownTimer.cancel();
        saveCurrentAnswer();
        // On submit every missing index is filled, so for 3 keys and {"0":"A","2":"Skipped"} index
        // "1" becomes "Unanswered"; a pause leaves the gaps open.
        for(int i=0;i<answerKeys.size();i++){

            if(selectedAnswers.get(i + "") == null && ! isPause)
                selectedAnswers.put(i+"","Unanswered");
        }

        if(isPause){
            selectedAnswers.put("PausedAtQuestion",""+currentQuestionIndex);
        }
        // Saved in both cases; the paused-test loader in onCreateView parses it back.
        selectedAnswers.put("TimerCount",timerTextView.getText().toString());

       LaunchActivity launchActivity = new LaunchActivity();


        // Incorrect-questions attempts are neither paused to storage nor saved as an attempt, so
        // the full test's last result stays the reference for the next retry.
        if(!LaunchActivity.isIncorrectQuestionsMode){
            //Add paused date for paused tests
            String dateAndTime = currentDateTime();
            if(isPause){
                selectedAnswers.put("PausedAtDateAndTime",dateAndTime);
                if(LaunchActivity.isPracticeMode)
                    selectedAnswers.put("PausedModeRealOrPractice","Practice");
                else
                    selectedAnswers.put("PausedModeRealOrPractice","Real");
                String s="";
                // Joins the numbers as "-3-7", leaving out the header; onCreateView splits this
                // string on "-".
                for(int i=0;i<markedForReview.size();i++){
                    if(!markedForReview.get(i).equals(reviewHeaderLabel))
                        s+="-"+markedForReview.get(i);
                }
                selectedAnswers.put("MarkedForReviewQuestions",s);


                launchActivity.saveHashtable(getContext(),selectedAnswers,LaunchActivity.saveAnalysisKey+"_PausedTest");
            }
            else{
                selectedAnswers.put("TestAttemptDateAndTime",dateAndTime);
                // This file is what incorrect-questions mode loads to drop the questions answered
                // correctly.
                launchActivity.saveHashtable(getContext(),selectedAnswers,LaunchActivity.saveAnalysisKey+"_AnalysisForFurtherReference");
            }
        }
        if(!isPause){
            deletePausedTest(getActivity());
            if(!LaunchActivity.isIncorrectQuestionsMode){
                // Records this test as the latest one for retrying incorrect questions from a
                // notification, marked "No" for "isOnceAttemptedFromNotification".
                Hashtable<String, String> incorrectQuestionFromNotificationHT=new Hashtable<>();
                incorrectQuestionFromNotificationHT.put("LatestTestAttemptedForTryingIncorrectQuestionsFromNotification",getActivity().getIntent().getStringExtra("com.example.prelimsguru.folderAndTestNameExtra"));
                incorrectQuestionFromNotificationHT.put("isOnceAttemptedFromNotification","No");
                launchActivity.saveHashtable(getContext(),incorrectQuestionFromNotificationHT,"IncorrectQuestionFromNotificationFileName");
            }
            else if(LaunchActivity.isIncorrectQuestionsMode){
                Hashtable<String,String> incorrectQuestionFromNotificationHT = LaunchActivity.loadHashtable(getContext(),"IncorrectQuestionFromNotificationFileName");
                //if the same test was saved for the notification, delete it
                if(incorrectQuestionFromNotificationHT!=null){
                    // The stored record is deleted only when it names the same test file as this
                    // attempt.
                    if(incorrectQuestionFromNotificationHT.get("LatestTestAttemptedForTryingIncorrectQuestionsFromNotification").equals(getActivity().getIntent().getStringExtra("com.example.prelimsguru.folderAndTestNameExtra"))){
                        File file = getContext().getFilesDir();
                        new File(file, "IncorrectQuestionFromNotificationFileName").delete();
                    }

                }
            }


            //go to final test activity in both cases
            Intent intent = new Intent(getActivity().getApplicationContext(), FinalTestAnalysisActivity.class);
            // The full table, metadata keys included, goes to the analysis screen.
            intent.putExtra("com.example.prelimsguru.markedAnswerKeyValuePairForAdapter", selectedAnswers);

            if(LaunchActivity.isPracticeMode || LaunchActivity.isIncorrectQuestionsMode)
                intent.putExtra("com.example.prelimsguru.timeTakenByUserForTest","02:00:00");
            else
                intent.putExtra("com.example.prelimsguru.timeTakenByUserForTest",timerTextView.getText());
            PrelimsGuruCustomApplicationClass.testEndTime=System.currentTimeMillis();
            startActivity(intent);
            // The submitted test's screen is closed, so back from the analysis does not lead to it
            // (where its timer would start again and submit the test once more).
            getActivity().finish();
        }
    }



    public String currentDateTime(){
        // Uses the default locale's date and time style.
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Rebuilds the review dropdown from markedForReview, putting the header first if it is
     * missing, and shows the dropdown only when at least one question is marked.
     */
    public void refreshReviewSpinner(){
        if(!markedForReview.contains(reviewHeaderLabel))
            markedForReview.add(0,reviewHeaderLabel);
        String[] listOfReviewItem = new String[markedForReview.size()];
        listOfReviewItem = markedForReview.toArray(listOfReviewItem);

        markReviewSpinner = (MaterialSpinner) rootView.findViewById(R.id.takeTestSpinnerForMarkForReviewQuestions);
        markReviewSpinner.setItems(listOfReviewItem);
        markReviewSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Position 0 is the header, so choosing it does nothing.
                if(position!=0){
                    // The shown question is left as Next and Previous leave it: its choice is
                    // saved and cleared, and in practice mode the options are made answerable.
                    saveCurrentAnswer();
                    optionGroup.clearCheck();
                    unlockOptionsInPracticeMode(rootView);
                    // The item is a number counting from one, so "7" shows index 6.
                    // saveCurrentAnswer ran while currentQuestionIndex still named the old
                    // question, and the index is updated only afterwards.
                    showQuestion(Integer.parseInt(item)-1,rootView);
                    currentQuestionIndex= Integer.parseInt(item)-1;
                    reviewCount--;

                    // Rebuilding resets the selection to the header, so the same question can be
                    // chosen again later.
                    refreshReviewSpinner();
                }
            }
        });
        // Size 1 means only the header, so the dropdown is hidden.
        if(markedForReview.size()<=1){
            markReviewSpinner.setVisibility(View.GONE);
            markReviewSpinner.setEnabled(false);
        }
        else{
            markReviewSpinner.setVisibility(View.VISIBLE);
            markReviewSpinner.setEnabled(true);
        }
        markReviewSpinner.setSelectedIndex(0);
    }

    /**
     * Sends shareText as plain text through the system chooser; the root parameter is not used.
     */
    public void shareQuestion(View root){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Try this question from Prelims Guru app");

        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        getActivity().startActivity(Intent.createChooser(intent, "Ask a friend via"));

    }
}
