package com.github.mikephil.charting.components;

/**
 * Stand-in for the MPAndroidChart legend (the library is not served here). The stand-in chart
 * draws no legend; only the enabled flag is kept.
 */
public class Legend extends ComponentBase {
}
