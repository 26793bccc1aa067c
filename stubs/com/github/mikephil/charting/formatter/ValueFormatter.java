package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Stand-in for the MPAndroidChart value formatter (the library is not served here): turns a chart
 * value into the text drawn for it. Axes ask getAxisLabel, which defaults to getFormattedValue.
 */
public abstract class ValueFormatter {

    /**
     * Whole numbers are written without a fraction ("3"), others with one decimal ("2.5").
     */
    public String getFormattedValue(float value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(java.util.Locale.getDefault(), "%.1f", value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
