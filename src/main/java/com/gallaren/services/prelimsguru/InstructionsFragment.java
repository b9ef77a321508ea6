/*
 * Builds the exam instructions as one string, bolds chosen phrases in it and shows it in a
 * scalable text view, with a button that moves on to the test screen. The middle notes depend on
 * the static mode flags in LaunchActivity. The text size is read from, and written back to, the
 * shared fontSizeValues table. The continue button replaces this fragment with a TakeTestFragment
 * tagged "TAKE_TEST_FRAGMENT", and the zoom buttons change the size one pixel at a time, saving
 * after each press.
 */
package com.gallaren.services.prelimsguru;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstructionsFragment extends Fragment {

    private TextView instructionsText;
    /**
     * Last size in pixels read back after a zoom press; saveFontSize stores this value, and it is
     * always set just before each save.
     */
    private float textSize = 0;
    public static String caret = "^";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_instructions, container, false);

        String lsText = "";

        lsText += "\u25A0 All questions carry equal marks." + "\n\n";

        lsText += "\u25A0 THERE WILL BE PENALTY FOR WRONG ANSWERS MARKED BY A CANDIDATE IN THE OBJECTIVE TYPE QUESTION PAPERS. \n\n";

        lsText += "\u25AA (i) There are four alternatives for the answer to every question. For each question for which a wrong answer has been given by the candidate,'ONE THIRD' of the marks assigned to that question will be deducted as penalty.\n\n";

        lsText += "\u25AA (ii) If a question is left blank, i.e., no answer is given by the candidate ,there will be no penalty for that question.\n\n\n\n";

        lsText += "Application specific instructions\n\n";

        // With isIncorrectQuestionsMode set, the note that results are not stored replaces the one about overwriting
        // the stored analysis.
        if(LaunchActivity.isIncorrectQuestionsMode)
        lsText += "\u25AA Since, only incorrect/unanswered questions are being attempted from previous test, this analysis will not be stored for future reference.\n\n";
        else
            lsText += "\u25AA After submission of the test, analysis will be stored for future reference and if this test has been attempted before, the old data will be overridden with the new one.\n\n";

        // No mode note is added when isPracticeMode is false and isIncorrectQuestionsMode is true, so the REAL text and the
        // timer warning appear only when neither flag is set.
        if(LaunchActivity.isPracticeMode)
            lsText += "\u25AA You have selected 'PRACTICE' mode. Every question you attempt, the answer for that question will be displayed instantly.(This mode is best suited for learning). If you wish to evaluate your preparation,attempt the question in 'REAL' mode.\n\n";
        else if(!LaunchActivity.isIncorrectQuestionsMode)
            lsText += "\u25AA You have selected 'REAL' mode, The correct answer for all the questions will be displayed after you submit the test.(This mode is best suited for evaluating your preparation). If you wish to learn from the answers,attempt the question in 'PRACTICE' mode.\n\n\u25AA After the timer runs out, the test will be automatically submitted without any warning.\n\n";

        lsText += "\u25AA You can share/ask questions to your friends by clicking on the share button on the question page.\n\n\u25AA You can also pause the test and resume later as per your convenience.\n";

        // The spans below use offsets found in lsText. They land correctly because the builder
        // holds exactly the same characters and nothing is inserted afterwards.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(lsText);
        // Each phrase is matched case-insensitively, and every occurrence is bolded. "PENALTY FOR
        // WRONG ANSWERS" matches the upper-case line, and "'PRACTICE'" matches in both the
        // PRACTICE and REAL notes.
        spannableString = highlightMatches("Application specific instructions", lsText, spannableString);
        spannableString = highlightMatches("PENALTY FOR WRONG ANSWERS", lsText, spannableString);
        // In a Java regex, \' is a literal apostrophe, so the quotes around ONE THIRD are bolded
        // too.
        spannableString = highlightMatches("\\'ONE THIRD\\'", lsText, spannableString);
        spannableString = highlightMatches("\\'PRACTICE\\'", lsText, spannableString);
        spannableString = highlightMatches("\\'REAL\\'", lsText, spannableString);
        spannableString = highlightMatches("a wrong answer", lsText, spannableString);
        spannableString = highlightMatches("deducted as penalty", lsText, spannableString);
        spannableString = highlightMatches("left blank", lsText, spannableString);
        spannableString = highlightMatches("no penalty", lsText, spannableString);
        // This phrase and the next occur only in the REAL note. When they are absent, no span is
        // added.
        spannableString = highlightMatches("timer runs out", lsText, spannableString);
        spannableString = highlightMatches("automatically submitted", lsText, spannableString);

        instructionsText = (TextView) rootView.findViewById(R.id.instructionsTextView);

        if(LaunchActivity.fontSizeValues!=null) {
            // Load previous text size from preferences
            if (LaunchActivity.fontSizeValues.get("instructionsPageFontSize") != null) {
                // saveFontSize stores the value as float + "", for example "43.0", which parses
                // back here. It is applied in pixels because getTextSize, whose result was saved,
                // also returns pixels.
                float lfInstructionsPageFontSize = Float.parseFloat(LaunchActivity.fontSizeValues.get("instructionsPageFontSize"));
                instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, lfInstructionsPageFontSize);
            }
        }

        instructionsText.setText(spannableString);

        Button continueButton = (Button) rootView.findViewById(R.id.instructionsContinueButton);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction lpTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment foTakeTestFragment = new TakeTestFragment();
                // Replace removes this fragment from the container. The back-stack entry lets Back
                // return to the instructions, and executePendingTransactions runs the swap at once
                // instead of on a later loop pass.
                lpTransaction.replace(R.id.takeTestAndReferenceBooksActivityId, foTakeTestFragment , "TAKE_TEST_FRAGMENT");
                lpTransaction.addToBackStack(null);
                lpTransaction.commit();
                getFragmentManager().executePendingTransactions();
            }
        });

        new LaunchActivity().adMobBannerLoading(rootView);

        setupZoomControls(rootView);

        return rootView;
    }

    public void setupZoomControls(View foView)
    {
        FloatingActionButton zoomInButton = (FloatingActionButton) foView.findViewById(R.id.fab_for_finalAnalysis_zoom_in);
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTextSize returns pixels, so each press adds exactly one pixel, for example
                // 42px to 43px. The new value is then saved, so it is restored on the next visit.
                instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, instructionsText.getTextSize()+1);
                textSize = instructionsText.getTextSize();
                saveFontSize();
            }
        });

        FloatingActionButton zoomOutButton = (FloatingActionButton) foView.findViewById(R.id.fab_for_finalAnalysis_zoom_out);
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text never shrinks below 1 pixel.
                if(instructionsText.getTextSize()>1)
                    instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, instructionsText.getTextSize()-1);
                textSize = instructionsText.getTextSize();
                saveFontSize();
            }
        });
    }

    /**
     * Creates the shared table on first use, updates only this page's key and persists the whole
     * table under "fontSizeValuesPreferences".
     */
    private void saveFontSize()
    {
        if(LaunchActivity.fontSizeValues==null)
            LaunchActivity.fontSizeValues=new Hashtable<>();

        LaunchActivity.fontSizeValues.put("instructionsPageFontSize", textSize + "");

        new LaunchActivity().saveHashtable(getContext(), LaunchActivity.fontSizeValues, "fontSizeValuesPreferences");
    }

    /**
     * The first argument is compiled as a regex, so any metacharacters in it must be escaped by
     * the caller. Offsets come from lsText, which must equal the builder's text. The same builder
     * is returned, so calls can be chained; no match leaves it unchanged.
     */
    public SpannableStringBuilder highlightMatches(String fsStringBetweenWhichBoldingIsToBeDone, String lsText, SpannableStringBuilder foSpannableString)
    {
        Pattern foPattern = Pattern.compile(fsStringBetweenWhichBoldingIsToBeDone, Pattern.CASE_INSENSITIVE);
        Matcher foMatcher = foPattern.matcher(lsText);

        while(foMatcher.find()) {
            // SPAN_INCLUSIVE_INCLUSIVE also extends the bold to text inserted at either edge of
            // the match.
            foSpannableString.setSpan(new StyleSpan(Typeface.BOLD), foMatcher.start(), foMatcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return foSpannableString;
    }
}
