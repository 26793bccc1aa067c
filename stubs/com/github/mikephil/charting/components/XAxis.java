package com.github.mikephil.charting.components;

/**
 * Stand-in for the MPAndroidChart x axis (the library is not served here): where the stand-in
 * BarChart draws the x labels.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
