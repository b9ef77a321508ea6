// Stand-in for the bar chart library's axis value formatter: turns an axis value into its label.
package com.github.mikephil.charting.e;

public interface c_2 {

    String a(float value, com.github.mikephil.charting.c.a_2 axis);
}
