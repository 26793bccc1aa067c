package com.melrorio.zashpoc.view.formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Y axis labels of the report chart, which counts transactions: whole numbers only ("3").
 * A fractional axis step gets no label, so a count never shows twice after rounding.
 */
public class NumberValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        long rounded = Math.round(value);
        if (Math.abs(value - rounded) > 0.01f) {
            return "";
        }
        return String.valueOf(rounded);
    }
}
