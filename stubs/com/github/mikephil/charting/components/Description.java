package com.github.mikephil.charting.components;

/**
 * Stand-in for the MPAndroidChart chart description (the library is not served here). The
 * stand-in chart draws no description; only the enabled flag is kept.
 */
public class Description extends ComponentBase {
}
