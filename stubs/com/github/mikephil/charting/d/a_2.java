// Stand-in for the bar chart library's bar data: the data sets a chart draws.
package com.github.mikephil.charting.d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class a_2 {

    private final List<b_2> dataSets = new ArrayList<b_2>();

    public a_2(b_2... dataSets) {
        if (dataSets != null) {
            for (b_2 set : Arrays.asList(dataSets)) {
                if (set != null) {
                    this.dataSets.add(set);
                }
            }
        }
    }

    public List<b_2> getDataSets() {
        return dataSets;
    }
}
