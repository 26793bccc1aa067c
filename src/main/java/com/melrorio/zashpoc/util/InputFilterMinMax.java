package com.melrorio.zashpoc.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit whose resulting text is not a number within [min, max], e.g. with 0..100 typing
 * "5" after "10" (giving "105") is refused. Empty text is allowed, so the field can be cleared.
 */
public class InputFilterMinMax implements InputFilter {

    private final float min;
    private final float max;

    public InputFilterMinMax(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            float value = Float.parseFloat(result);
            if (value >= min && value <= max) {
                // null keeps the edit as typed.
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: refused below
        }
        // The replaced text itself, so a refused replacement or deletion leaves the text as it was.
        return dest.subSequence(dstart, dend);
    }
}
