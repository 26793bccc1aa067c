package com.github.mikephil.charting.components;

/**
 * Stand-in for the MPAndroidChart y axis (the library is not served here): adds the headroom
 * kept above the tallest bar, in percent of the value range.
 */
public class YAxis extends AxisBase {

    private float mSpaceTop = 10f;

    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }
}
