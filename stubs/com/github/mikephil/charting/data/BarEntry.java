package com.github.mikephil.charting.data;

/**
 * Stand-in for the MPAndroidChart bar entry (the library is not served here): one bar, its x
 * position and its height.
 */
public class BarEntry {

    private final float x;
    private final float y;

    public BarEntry(float x, float y) {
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
