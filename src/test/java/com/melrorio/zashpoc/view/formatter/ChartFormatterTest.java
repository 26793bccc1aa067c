/*
 * Checks how bar indexes become axis labels. DayAxisValueFormatter in mode 1 shows the index as
 * two digits, in mode 2 weekday names counted from a start date, and in mode 3 days of the month.
 * NumberValueFormatter shows whole counts only. Negative or fractional indexes give an empty
 * label, so values between bars draw nothing.
 */
package com.melrorio.zashpoc.view.formatter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.GregorianCalendar;
import java.util.Locale;

/** The report chart puts its bars at indexes 0..n-1; the formatters turn them into labels. */
public class ChartFormatterTest {

    @Test
    public void dayWeekAndMonthLabelsFromBarIndex() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            DayAxisValueFormatter day = new DayAxisValueFormatter(null, 1, null);
            assertEquals("00", day.getAxisLabel(0f, null));
            // 4.9999 is labelled as index 5, while 2.5 gives nothing, so a value within a small
            // distance of a whole number counts as that number.
            assertEquals("05", day.getAxisLabel(4.9999f, null));
            assertEquals("", day.getAxisLabel(-1f, null));
            assertEquals("", day.getAxisLabel(2.5f, null));
            // GregorianCalendar months are zero-based, so 2 is March. 4 March 2024 is a Monday, so
            // index 0 is Mon and index 6 is Sun.
            DayAxisValueFormatter week = new DayAxisValueFormatter(null, 2, new GregorianCalendar(2024, 2, 4).getTime());
            assertEquals("Mon", week.getAxisLabel(0f, null));
            assertEquals("Sun", week.getAxisLabel(6f, null));
            DayAxisValueFormatter month = new DayAxisValueFormatter(null, 3, new GregorianCalendar(2024, 1, 1).getTime());
            assertEquals("1", month.getAxisLabel(0f, null));
            // Counting 28 days on from 1 February 2024 gives the 29th, the leap day.
            assertEquals("29", month.getAxisLabel(28f, null));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void countAxisShowsWholeNumbersOnly() {
        NumberValueFormatter counts = new NumberValueFormatter();
        assertEquals("0", counts.getAxisLabel(0f, null));
        // 3.0000002 is float noise around 3 and is still labelled 3.
        assertEquals("3", counts.getAxisLabel(3.0000002f, null));
        assertEquals("", counts.getAxisLabel(2.5f, null));
        assertEquals("", counts.getAxisLabel(0.1f, null));
    }
}
