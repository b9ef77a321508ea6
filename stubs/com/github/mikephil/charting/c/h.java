// Stand-in for the bar chart library's x axis: the formatter (from the base) and the label angle.
package com.github.mikephil.charting.c;

public class h extends a_2 {

    private float labelRotationAngle = 0f;

    /** Sets the angle, in degrees, by which the labels under the bars are turned. */
    public void e(float angle) {
        labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
