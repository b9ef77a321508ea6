package com.gallaren.services.prelimsguru;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Scanner;

/**
 * Loads a test and its answer key for the analysis page, parsed the same way TakeTestFragment
 * parses them, so that index i of the analysis matches index i of the test taken.
 */
public class FinalTestAnalysisFragment2 {

    /**
     * Reads the test subject+selectedYear+"/"+testName and its "-AnswerKey" file, and fills:
     * questions with the whole question blocks (those that split into a stem and four options),
     * explanations with the "AnswerNumber" blocks, and correctAnswers with the bracketed answers
     * keyed "0", "1", ... in file order. While incorrect questions are retried, the questions
     * the saved analysis had right are dropped and the answer keys restart at "0", as in
     * TakeTestFragment.
     */
    public static void loadQuestions(String testName, String subject, Activity activity,
                                     Hashtable<String, String> correctAnswers,
                                     ArrayList<String> explanations, ArrayList<String> questions) {
        LaunchActivity launchActivity = new LaunchActivity();
        // A null year counts as no year.
        String year = LaunchActivity.selectedYear == null ? "" : LaunchActivity.selectedYear;
        String folderAndTestName = subject + year + "/" + testName;
        // The answer key name is the text before the first dot plus "-AnswerKey", as in
        // TakeTestFragment.
        String answerKeyName = folderAndTestName.split("\\.")[0] + "-AnswerKey";
        String question = launchActivity.readTextFile(activity, folderAndTestName);
        String answers = launchActivity.readTextFile(activity, answerKeyName);
        // If either file is missing, the caller's collections are left unchanged.
        if (question == null || answers == null) {
            return;
        }

        Hashtable<String, String> answerTable = readBracketedAnswers(answers);

        ArrayList<String> answerKeys = new ArrayList<>();
        // Text before the first "AnswerNumber" is kept as a block when it is not empty.
        for (String answerPart : answers.split("AnswerNumber")) {
            if (answerPart != null && !answerPart.equals(""))
                answerKeys.add(answerPart);
        }

        ArrayList<String> questionTexts = new ArrayList<>();
        for (String questionParts : question.split("QuestionNumber")) {
            // Only blocks with a stem and exactly four options are questions; a marker starts a
            // word, as in TakeTestFragment.
            if (questionParts.split("\\ba-|\\bb-|\\bc-|\\bd-").length == 5) {
                questionTexts.add(questionParts);
            }
        }

        //removing Byte Order Mark (BOM)
        answerKeys.removeAll(Collections.singleton("\uFEFF"));
        // Only blocks that consist of the BOM alone are removed.
        questionTexts.removeAll(Collections.singleton("\uFEFF"));

        if (LaunchActivity.isIncorrectQuestionsMode) {
            Hashtable<String, String> savedAnalysis = LaunchActivity.loadHashtable(activity,
                    LaunchActivity.saveAnalysisKey + "_AnalysisForFurtherReference");
            if (savedAnalysis != null) {
                ArrayList<Integer> correctlyAnswered = new ArrayList<>();
                // The keys run from "0" to size−1 without gaps. An index missing from the saved
                // analysis compares unequal and is kept.
                for (int i = 0; i < answerTable.size(); i++) {
                    if (answerTable.get("" + i).equals(savedAnalysis.get("" + i))) {
                        correctlyAnswered.add(i);
                    }
                }
                // Highest index first, so that earlier removals do not shift later positions.
                for (int i = correctlyAnswered.size() - 1; i >= 0; i--) {
                    int removedIndexPosition = correctlyAnswered.get(i);
                    // Indices beyond a shorter list are skipped instead of throwing.
                    if (removedIndexPosition < questionTexts.size())
                        questionTexts.remove(removedIndexPosition);
                    if (removedIndexPosition < answerKeys.size())
                        answerKeys.remove(removedIndexPosition);
                }

                // The answers are read again from the remaining blocks, so the keys restart at "0".
                StringBuilder builder = new StringBuilder();
                for (String answerKey : answerKeys) {
                    builder.append(answerKey);
                }
                // Example: the remaining blocks 0 and 2 get the answer keys "0" and "1".
                answerTable = readBracketedAnswers(builder.toString());
            }
        }

        // The results are added to the caller's collections, which are not cleared first.
        correctAnswers.putAll(answerTable);
        explanations.addAll(answerKeys);
        questions.addAll(questionTexts);
    }

    /** Each bracketed text becomes one entry, keyed "0", "1", ... in order. */
    private static Hashtable<String, String> readBracketedAnswers(String answers) {
        Hashtable<String, String> answerTable = new Hashtable<>();
        Scanner stringScanner = new Scanner(answers);
        for (int i = 0; ; i++) {
            // The match is the text between '[' and the next ']', without the brackets. Horizon 0
            // means no limit on the search, and '.' does not cross a line end.
            String matchedString = stringScanner.findWithinHorizon("(?<=\\[).*?(?=\\])", 0);
            if (matchedString == null)
                break;
            else
                answerTable.put("" + i, matchedString);
        }
        return answerTable;
    }
}
