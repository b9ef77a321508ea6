/*
 * Shows a test's syllabus and reference books, and lets the user start or resume the test, retry
 * incorrect questions, or open a saved analysis. onCreateView reads a syllabus text file named
 * after the "folder/test" intent extra and splits it on "PartsOfSyllabusFile". The first non-empty
 * part gets bold spans and the second becomes clickable reference-book links. Button listeners set
 * static mode flags on LaunchActivity and then either show a mode dialog that swaps in
 * InstructionsFragment, or parse the test and answer-key files into extras for
 * FinalTestAnalysisActivity. When the network is available, needsImageDownload and
 * startImageDownload fetch images into a per-test folder, sharing the static imageUrl and
 * imageDirectory with onRequestPermissionsResult.
 */
package com.gallaren.services.prelimsguru;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TakeTestSyllabusFragment extends Fragment {

    /**
     * Per-test image folder, set by needsImageDownload only when the syllabus carries an image
     * marker, and read by both download paths.
     */
    public static String imageDirectory="";
    private static String emptyPlaceholder = "";
    private ImageButton viewOldAnalysisButton;
    private Button takeTestButton;
    private Button attemptIncorrectButton;
    private View rootView;
    private Hashtable<String,String> correctAnswers;
    private Hashtable<String,String> markedAnswers;
    private ArrayList<String> allCorrectAnswers;
    private ArrayList<String> allQuestions;
    /**
     * These lists and the two tables above are filled only when the view-analysis button is
     * clicked, and are rebuilt on every click.
     */
    private ArrayList<QuestionRecord> questionItems;
    /**
     * Set in setupTakeTestButton from the paused-test file; showTestModeDialog reads it to add the
     * paused-mode note.
     */
    private boolean pausedTestExists;
    private boolean attemptIncorrectFromNotification;
    private String[] syllabusParts;

    public static String encryptedSyllabusKey ="D+dZyk2AD9dwPfymbVItqay6eSgYLWpWo437cfNhTE5CYWjWO8JRmSz0qkNUxIQ/wIWUU5VSqUk1\n"+"AvdBORziHXz9g4NMhzblxNipnfZKlrpslpVvcDj71emDmU+CSgC2zL50g3TLkcgObcmaKdx3mQ==\n";
    public static String secondaryCipherText = "E8SFBao6agPM6rVITClq/WSPeZ1dLHa69Au4XtISLgqSN4qr6nv9UglUoga9Xau909FrOld2LuLg\nnj9MH3RzjFDEfutMNIEe6TpuQPthxTg=\n";
    /**
     * Built in needsImageDownload and read by startImageDownload and onRequestPermissionsResult;
     * it stays null until a syllabus with the image marker has been read.
     */
    public static String imageUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Zeroed on every view creation; loadSyllabusImages stamps it with the current time
        // whenever it starts a download.
        LaunchActivity.lastCheckTime=0;
        rootView = inflater.inflate(R.layout.fragment_test_syllabus, container, false);
        String folderAndTestName = getActivity().getIntent().getStringExtra("com.example.prelimsguru.folderAndTestNameExtra");
        attemptIncorrectFromNotification = getActivity().getIntent().getBooleanExtra("com.example.prelimsguru.attemptIncorrectFromNotification",false);
        // The extra must contain "/" or index 1 throws. For "GS/Test1.txt" this gives folder "GS",
        // test "Test1.txt" and syllabus file "GS/Test1-Syllabus" (text before the first dot plus
        // the suffix).
        String folderName = folderAndTestName.split("/")[0];
        String testName = folderAndTestName.split("/")[1];
        String syllabusName = folderAndTestName.split("\\.")[0]+"-Syllabus";
        LaunchActivity launchActivityObject = new LaunchActivity();
        String syllabusData = launchActivityObject.readTextFile(getActivity(),syllabusName);
        TextView syllabusTextView = (TextView) rootView.findViewById(R.id.testSyllabusTextView);
        TextView referenceBooksTextView = (TextView) rootView.findViewById(R.id.takeTestReferenceBooksTextView);
        TextView headlineTextView = (TextView)rootView.findViewById(R.id.previousAnalysisHeadlineTextView);

        // Empty pieces are skipped, and counter counts only non-empty ones, so the first non-empty
        // piece is the syllabus, the second the reference books, and any later pieces are ignored.
        syllabusParts = syllabusData.split("PartsOfSyllabusFile");
        int counter = 0;
//        placing data in view's
        for (int i=0;i<syllabusParts.length;i++){
            if(!syllabusParts[i].equals("")) {
                if (counter == 0) {
                    SpannableStringBuilder spanStrnBuilder = new SpannableStringBuilder(syllabusParts[i]);
                    InstructionsFragment instructionsFragment = new InstructionsFragment();
                    // Applies InstructionsFragment's "Note:" highlighting to the builder before
                    // the quote bolding below adds further spans.
                    spanStrnBuilder = instructionsFragment.highlightMatches("Note:", syllabusParts[i], spanStrnBuilder);
                    // Lazy match of each double-quoted run. In `read "Polity" and "History"` two
                    // separate spans are bolded, each including its quote marks, rather than one
                    // span from the first quote to the last.
                    final Pattern pattern = Pattern.compile("\\\"(.*?)\\\"");
                    final Matcher matcher = pattern.matcher(syllabusParts[i]);

                    while (matcher.find()) {
                        spanStrnBuilder.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                matcher.start(),
                                matcher.end(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        );
                    }
                    syllabusTextView.setText(spanStrnBuilder);
                    counter++;
                }else if(counter==1){
                    setReferenceBooks(getActivity(),referenceBooksTextView,syllabusParts[i]);
                    counter++;
                }
            }

        }
        setupTakeTestButton(rootView);
        setupViewAnalysisButton(rootView);
        setupAttemptIncorrectButton(rootView);
        // With no saved analysis for the current saveAnalysisKey, the analysis button is disabled
        // and hidden, the retry button is removed from layout, and a note explains that the retry
        // becomes available after finishing the test.
        if(!launchActivityObject.fileExists(getContext(),LaunchActivity.saveAnalysisKey+"_AnalysisForFurtherReference")){
            viewOldAnalysisButton.setEnabled(false);
            attemptIncorrectButton.setVisibility(View.GONE);
            TextView topNoteTextView = (TextView)rootView.findViewById(R.id.attemptIncorrectQuestionsMessageTextView);
            topNoteTextView.setText("Note: You can revisit this page to attempt only incorrect question after completing this test.");
            viewOldAnalysisButton.setVisibility(View.INVISIBLE);
            headlineTextView.setVisibility(View.INVISIBLE);
        }

        // loading images
        if(launchActivityObject.isNetworkAvailable(getActivity())){
            // Passes userInitiated false, so any download started from here runs with a null
            // activity.
            loadSyllabusImages(getActivity(),folderName,testName,false);
        }
        // Opened from a notification, the fragment skips straight to the incorrect-questions flow
        // and shows the mode dialog over the syllabus.
        if(attemptIncorrectFromNotification){
            attemptIncorrectQuestions();
        }
        LaunchActivity.adMobBannerLoading(rootView);
        return rootView;
    }

    public boolean needsImageDownload(Activity activity, String folderName, String testName){
        try {
            // Same name derivation as onCreateView, e.g. folder "GS" and test "Test1.txt" give
            // "GS/Test1-Syllabus".
            String syllabusName = (folderName + "/" + testName).split("\\.")[0] + "-Syllabus";
            LaunchActivity activityObject = new LaunchActivity();
            String syllabusData = activityObject.readTextFile(activity, syllabusName);
            String[] syllabusParts = syllabusData.split("PartsOfSyllabusFile");
            boolean foundInfo = false;
            for (int j = 0; j < syllabusParts.length; j++) {
                // Only the first part containing the marker is used, because the loop breaks after
                // it.
                if (syllabusParts[j].contains("imgUrlForAnalysis")) {
                    String imageSyllabusText = syllabusParts[j];
                    // Takes the text between the first and second colon, so
                    // "imgUrlForAnalysis:xyz" yields "xyz"; a part with no colon throws here.
                    String imgUrlEncrypted = imageSyllabusText.split(":")[1];
                    imageUrl = imgUrlEncrypted;
                    FinalTestAnalysisFragment cipher = new FinalTestAnalysisFragment();
                    // Overwrites the value just assigned. The final URL is the string returned by
                    // FinalTestAnalysisFragment.encrypt for the static key and a null argument,
                    // followed by the extracted part.
                    imageUrl =cipher.encrypt(encryptedSyllabusKey,null)+imgUrlEncrypted;
                    foundInfo = true;
                    break;
                }
            }
            // Returns true only when the folder had to be created or holds no files. It returns
            // false when the marker is absent, when files are already present, or when a
            // NullPointerException occurs.
            if (foundInfo) {
                imageDirectory = activity.getExternalFilesDir(null) + "/.nomedia/images/" + folderName + "/" + testName + "/";
                File directory = new File(imageDirectory);
                if (!directory.exists()) {
//                    dir doesn't exist, need to download images
                    directory.mkdirs();
                    return true;
                }
                else{
//                    dir exists, check whether it is still empty
                    return directory.listFiles().length < 1?true:false;

                }
            }
        }catch (NullPointerException npe){
            // Any NullPointerException in the steps above is logged, and control falls through to
            // return false, so no download starts.
            Log.d("syllabus fragment","null pointer exception : "+npe.getMessage());
        }
        return false;
    }

    public void loadSyllabusImages(Activity activity, String folderName, String testName,boolean userInitiated){
        // needsImageDownload must run first, because it sets the imageUrl and imageDirectory that
        // startImageDownload uses.
        if(needsImageDownload(activity,folderName,testName)){
//            might have to download
            startImageDownload(activity,userInitiated);
            LaunchActivity.lastCheckTime = System.currentTimeMillis();
        }
    }


    private void startImageDownload(Activity activity, boolean userInitiated){
        // If storage permission is not granted, WRITE_EXTERNAL_STORAGE is requested with request
        // code 1, and onRequestPermissionsResult resumes the download once it is granted.
        if(LaunchActivity.checkStoragePermission(activity,true)) {
            if(userInitiated) {
                // Only a user-initiated download passes the activity to FileDownloadTask;
                // background loads pass null. The arguments are the URL, the target folder and the
                // name "tempFile".
                new FileDownloadTask(activity).execute(imageUrl, imageDirectory,"tempFile");
            }
            else{
                new FileDownloadTask(null).execute(imageUrl, imageDirectory,"tempFile");
            }
        }else{
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && !imageUrl.equals("")) {
            new FileDownloadTask(null).execute(imageUrl, imageDirectory, "tempFile");
        }
    }

    private void showTestModeDialog(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Select Test Mode");
        alertDialog.setIcon(R.drawable.option_icon);
        alertDialog.setCancelable(true);
        // Replaced by a longer message with a red note when a paused test exists; the HTML tags
        // are rendered by Html.fromHtml below.
        String popupMessage = "Practice mode to learn and Real (timed mode) to evaluate. <small>(Questions for a given test are same in both modes.)</small><br>";

        alertDialog.setPositiveButton("Real", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Real mode clears isPracticeMode. Practice mode sets it.
                LaunchActivity.isPracticeMode=false;
                openInstructionsFragment();


            }
        });

        alertDialog.setNegativeButton("Practice", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LaunchActivity.isPracticeMode=true;
                openInstructionsFragment();


            }
        });

        // Reads the mode saved with the paused test from the "PausedModeRealOrPractice" entry so
        // the note shows which mode the user paused in.
        if (pausedTestExists) {
            String savedKey = LaunchActivity.saveAnalysisKey+"_PausedTest";
            Hashtable<String,String> markedAnswersForSave;
            LaunchActivity activityObject = new LaunchActivity();
            markedAnswersForSave = activityObject.loadHashtable(getContext(),savedKey);
            String pausedTestType = markedAnswersForSave.get("PausedModeRealOrPractice");
            popupMessage = "Practice mode to learn and Real (timed mode) to evaluate. <small>(Questions for a given test are same in both modes.)</small>" + "<br><br><small><b>Note: You had paused in <font color=#cc0029>" + pausedTestType + "</font> Mode.</b></small>";
        }
        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24 (N); older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            alertDialog.setMessage(Html.fromHtml(popupMessage, Html.FROM_HTML_MODE_LEGACY));
        }else{
            alertDialog.setMessage(Html.fromHtml(popupMessage));
        }


        AlertDialog alert = alertDialog.create();
        alert.show();

        // AlertDialog.getButton returns null until the dialog has been shown, so the button
        // colours are set after show().
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#1263f9"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1263f9"));

    }

    private void openInstructionsFragment(){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment instructionsFragment = new InstructionsFragment();
        // Replaces whatever the container holds with InstructionsFragment. The back-stack entry
        // lets Back return to this syllabus screen.
        fragmentTransaction.replace(R.id.takeTestAndReferenceBooksActivityId, instructionsFragment, "INSTRUCTIONS_FRAGMENT");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Runs the committed transaction at once instead of waiting for the next main-thread pass.
        getFragmentManager().executePendingTransactions();

    }

    public void setupTakeTestButton(View rootView){

        // Looks up the button through the rootView field, so this must be called after
        // onCreateView has inflated it.
        takeTestButton = (Button)this.rootView.findViewById(R.id.takeTestSyllabusTakeTestButton);
        LaunchActivity launchActivityObj = new LaunchActivity();
        String savedKey = LaunchActivity.saveAnalysisKey+"_PausedTest";
        pausedTestExists = launchActivityObj.fileExists(getContext(),savedKey);
        if(pausedTestExists){
            // A saved paused test changes only the label; the click still goes through the same
            // mode dialog.
            takeTestButton.setText("Resume");
        }
        takeTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //attempting new test with isIncorrectQuestionsMode=false
                LaunchActivity.isIncorrectQuestionsMode=false;
                // Both flags are reset so the new attempt does not inherit navigator-return or
                // submitted-score state from an earlier run.
                LaunchActivity.isReturningFromNavigator=false;
                LaunchActivity.scoreSubmitted=false;
                showTestModeDialog();

            }
        });

    }

    public void setupViewAnalysisButton(View rootView){
        viewOldAnalysisButton = (ImageButton) this.rootView.findViewById(R.id.viewOldAnalysisButton);
        viewOldAnalysisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LaunchActivity.isIncorrectQuestionsMode=false;
                String fullTestName = getActivity().getIntent().getStringExtra("com.example.prelimsguru.folderAndTestNameExtra");
                // Answer-key file name derived like the syllabus name, e.g. "GS/Test1.txt" gives
                // "GS/Test1-AnswerKey".
                String answerKeyName = (getActivity().getIntent().getStringExtra("com.example.prelimsguru.folderAndTestNameExtra")).split("\\.")[0]+"-AnswerKey";
                LaunchActivity activityObject = new LaunchActivity();
                String test = activityObject.readTextFile(getActivity(),fullTestName);
                String answers = activityObject.readTextFile(getActivity(),answerKeyName);
                Scanner scanner = new Scanner(answers);
                correctAnswers = new Hashtable<String,String>();
                String st;
                int i=0;
                // Horizon 0 means the search is unbounded. Each bracketed text, without its
                // brackets, is stored under its order index, so "[a] ... [c]" gives
                // {"0":"a","1":"c"}.
                while((st = scanner.findWithinHorizon("(?<=\\[).*?(?=\\])",0)) != null){
                    System.out.println(st);
                    correctAnswers.put(""+i,st);
                    i++;
                }
                // The piece before the first "QuestionNumber" marker is also looped over, and it
                // is kept only if it too splits into five pieces.
                String[] questions = test.split("QuestionNumber");
                String[] answersParts = answers.split("AnswerNumber");
//                      <--------dividing string into arrays of labels, detail text, summary, note and extra -------->
                questionItems = new ArrayList<QuestionRecord>();
                allCorrectAnswers = new ArrayList<>();
                allQuestions = new ArrayList<>();
                String[] questionData;
                QuestionRecord singleQuestionObject;
                for (String correctAnswer : answersParts) {
                    // Empty pieces, such as the one before a leading "AnswerNumber" marker, are
                    // skipped so the list holds only real answer blocks.
                    if (correctAnswer == null || correctAnswer.equals("")) {
                        continue;
                    }
                    allCorrectAnswers.add(correctAnswer);
                }
                for (String question : questions) {
                    singleQuestionObject = new QuestionRecord();
                    // A question block is kept only when the option markers ("a-" to "d-" at the
                    // start of a word, as in TakeTestFragment) split it into exactly five pieces.
                    // Any block that splits differently is dropped from both question lists.
                    questionData = question.split("\\ba-|\\bb-|\\bc-|\\bd-");
                    if (questionData.length == 5) {
                        singleQuestionObject.setLabel(questionData[0]);
                        singleQuestionObject.setDetail(questionData[1]);
                        singleQuestionObject.setSummary(questionData[2]);
                        singleQuestionObject.setNote(questionData[3]);
                        singleQuestionObject.setExtra(questionData[4]);
                        questionItems.add(singleQuestionObject);
                        allQuestions.add(question);
                    }
                }
                String savedKey = LaunchActivity.saveAnalysisKey+"_AnalysisForFurtherReference";
                // Loads the answers stored when the test was last finished. Its "TimerCount" entry
                // is forwarded below as the time taken.
                markedAnswers = activityObject.loadHashtable(getContext(),savedKey);
                // Both tables are sent as Serializable extras and both lists as string array
                // lists, for FinalTestAnalysisActivity to read.
                Intent intent = new Intent(getActivity().getApplicationContext(),
                        FinalTestAnalysisActivity.class);
                intent.putExtra("com.example.prelimsguru.markedAnswerKeyValuePairForAdapter", markedAnswers);
                intent.putExtra("com.example.prelimsguru.correctAnswerKeyValuePairForAdapter", correctAnswers);
                intent.putStringArrayListExtra("com.example.prelimsguru.allCorrectAnswerArrayListForAnalysisPage", allCorrectAnswers);
                intent.putStringArrayListExtra("com.example.prelimsguru.allQuestionArrayListForAnalysisPage", allQuestions);
                intent.putExtra("com.example.prelimsguru.timeTakenByUserForTest", markedAnswers.get("TimerCount"));
                startActivity(intent);
            }
        });
    }

    public void setupAttemptIncorrectButton(View rootView){
        attemptIncorrectButton = (Button)this.rootView.findViewById(R.id.attemptIncorrectQuestionsButton);
        attemptIncorrectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                attemptIncorrectQuestions();

            }
        });
    }

    public void attemptIncorrectQuestions(){
        // Unlike the take-test button, this flow sets scoreSubmitted to true along with
        // incorrect-questions mode before showing the same mode dialog.
        LaunchActivity.isIncorrectQuestionsMode=true;
        LaunchActivity.isReturningFromNavigator=false;
        LaunchActivity.scoreSubmitted=true;
        showTestModeDialog();
    }

    public void setReferenceBooks(final Activity activity, TextView referenceBooksTextView,String refernceBooksData){
        String[] referenceData = refernceBooksData.split("ReferenceBookName:");
        final SpannableStringBuilder linkTextBuilder = new SpannableStringBuilder();
        for(int i=0;i<referenceData.length;i++){
            String[] referenceSingleBookData = referenceData[i].split("Buyfrom");
            if(referenceSingleBookData.length > 1){
                for(int j=0;j<referenceSingleBookData.length;j++){
                    if(j==0){
                        linkTextBuilder.append(referenceSingleBookData[j]);
                    }else{
                        String currentLinkText = "Buy Online";
                        // The label defaults to "Buy Online" and switches to a store-specific
                        // label only when the URL text contains one of the two matched store
                        // names; the first match wins.
                        if(referenceSingleBookData[j].contains("flipkart")){
                            currentLinkText = " Buy from Flipkart";
                        }else if(referenceSingleBookData[j].contains("amazon")){
                            currentLinkText = " Buy from Amazon";
                        }
                        linkTextBuilder.append(currentLinkText);
                        // Trimmed and stripped of CR/LF so that line breaks inside the chunk do
                        // not end up in the parsed Uri.
                        final String url = referenceSingleBookData[j].trim().replaceAll("(\\r|\\n)", "");
                        // The span covers exactly the label just appended, from builder length
                        // minus label length to the end, so only the label is clickable and not
                        // the spacing.
                        linkTextBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                Uri uri = Uri.parse(url); // missing 'http://' will cause crashed
                                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent2);
                            }
                        }, linkTextBuilder.length()-currentLinkText.length(), linkTextBuilder.length(), 0);
                    }
                    linkTextBuilder.append("   ");
                }
                linkTextBuilder.append("\n");
            }else{
                linkTextBuilder.append(referenceData[i]);
            }
        }
        // LinkMovementMethod is what delivers taps to the ClickableSpans. Without it the links
        // render but do nothing.
        referenceBooksTextView.setMovementMethod(LinkMovementMethod.getInstance());
        referenceBooksTextView.setText(linkTextBuilder, TextView.BufferType.SPANNABLE);
    }
}
