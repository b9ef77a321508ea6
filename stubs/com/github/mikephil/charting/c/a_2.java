// Stand-in for the bar chart library's axis base: holds the formatter of the axis labels.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.e.c_2;

public abstract class a_2 {

    private c_2 formatter;

    /** Sets the formatter that gives the label of each axis value. */
    public void a(c_2 formatter) {
        this.formatter = formatter;
    }

    /** The label of an axis value: the formatter's, or the whole number when none is set. */
    public String getFormattedLabel(float value) {
        // A formatter that throws gives an empty label here; the library lets the exception
        // through.
        if (formatter != null) {
            try {
                String label = formatter.a(value, this);
                return label == null ? "" : label;
            } catch (RuntimeException e) {
                return "";
            }
        }
        return String.valueOf((int) value);
    }
}
