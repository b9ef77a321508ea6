package com.gallaren.services.prelimsguru;

/**
 * Holds one public static field and no behaviour; any code may reassign prefix.
 */
public class SpannableFormatter {

    // Part of a hidden key (see FinalTestAnalysisFragment.encrypt); it stays empty here.
    public static String prefix = "";

}
