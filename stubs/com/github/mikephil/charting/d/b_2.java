// Stand-in for the bar chart library's bar data set: the entries, their label and the bar colours.
package com.github.mikephil.charting.d;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private final List<c_2> entries;
    private final String label;
    private int[] colors = new int[] { Color.rgb(66, 133, 244) };

    public b_2(List<c_2> entries, String label) {
        this.entries = entries == null ? new ArrayList<c_2>() : entries;
        this.label = label;
    }

    /** Sets the colours of the bars; bar i takes colour i modulo the number of colours. */
    public void a(int[] colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
        }
    }

    public List<c_2> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor(int index) {
        return colors[Math.abs(index) % colors.length];
    }
}
