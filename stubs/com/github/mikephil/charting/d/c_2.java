// Stand-in for the bar chart library's entry: one point (x, y) of a data set.
package com.github.mikephil.charting.d;

public class c_2 {

    private final float x;
    private final float y;

    public c_2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
