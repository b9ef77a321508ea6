// Stand-in for the bar chart library's colour templates: d is a set of bar colours.
package com.github.mikephil.charting.j;

import android.graphics.Color;

public class a_2 {

    public static final int[] d = {
            Color.rgb(84, 153, 199),
            Color.rgb(236, 112, 99),
            Color.rgb(88, 214, 141),
            Color.rgb(245, 176, 65),
            Color.rgb(175, 122, 197)
    };
}
