/*
 * Checks the date helpers. Formatting must give English month names even when the default locale
 * is German. Parsing must give null instead of throwing. The start and end instants of a day, a
 * Monday-based week and a month are also checked. The locale change is undone in a finally block
 * so that later tests keep their default.
 */
package com.melrorio.zashpoc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtilTest {

    /**
     * Builds a local-time Date with an exact millisecond, because the end bounds are compared at
     * 23:59:59.999. Months are the zero-based Calendar constants.
     */
    private static Date at(int y, int m, int d, int h, int min, int s, int ms) {
        Calendar c = new GregorianCalendar(y, m, d, h, min, s);
        c.set(Calendar.MILLISECOND, ms);
        return c.getTime();
    }

    @Test
    public void formatsInEnglishAndParseFailuresGiveNull() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Date d = at(2024, Calendar.MARCH, 5, 15, 30, 0, 0);
            // Under the German default the month would read Mär, so "Mar" shows the formatter uses
            // English.
            assertEquals("05 Mar, 24 - 15:30", DateUtil.formatDate(d, "dd MMM, yy - HH:mm"));
            assertEquals("20240305", DateUtil.formatDate(d, "yyyyMMdd"));
            assertEquals("", DateUtil.formatDate(null, "yyyy-MM-dd"));
            // The pattern stops at the seconds, so the trailing .123 is expected to be ignored.
            // The hh field is expected to take 15 as the afternoon hour, giving back exactly
            // 15:30:00.
            assertEquals(d, DateUtil.parseDate("2024-03-05T15:30:00.123", "yyyy-MM-dd'T'hh:mm:ss"));
            assertEquals(at(2024, Calendar.MARCH, 5, 0, 0, 0, 0), DateUtil.parseDate("2024-03-05", "yyyy-MM-dd"));
            // Text in another layout gives null, and so does null input.
            assertNull(DateUtil.parseDate("05/03/2024", "yyyy-MM-dd"));
            assertNull(DateUtil.parseDate(null, "yyyy-MM-dd"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void periodBoundsOfDayMondayWeekAndMonth() {
        Date sunday = at(2024, Calendar.MARCH, 10, 12, 0, 0, 0);
        assertEquals(at(2024, Calendar.MARCH, 10, 0, 0, 0, 0), DateUtil.getDayStartTime(sunday));
        assertEquals(at(2024, Calendar.MARCH, 10, 23, 59, 59, 999), DateUtil.getDayEndTime(sunday));
        // 10 March 2024 is a Sunday, so its week starts on Monday the 4th and ends at the last
        // millisecond of that Sunday: weeks run Monday to Sunday.
        assertEquals(at(2024, Calendar.MARCH, 4, 0, 0, 0, 0), DateUtil.getWeekStartDate(sunday));
        assertEquals(at(2024, Calendar.MARCH, 10, 23, 59, 59, 999), DateUtil.getWeekEndDate(sunday));
        Date monday = at(2024, Calendar.MARCH, 4, 8, 0, 0, 0);
        assertEquals(at(2024, Calendar.MARCH, 4, 0, 0, 0, 0), DateUtil.getWeekStartDate(monday));
        Date leapFeb = at(2024, Calendar.FEBRUARY, 15, 8, 0, 0, 0);
        assertEquals(at(2024, Calendar.FEBRUARY, 1, 0, 0, 0, 0), DateUtil.getMonthStartDate(leapFeb));
        // 2024 is a leap year, so February ends on the 29th.
        assertEquals(at(2024, Calendar.FEBRUARY, 29, 23, 59, 59, 999), DateUtil.getMonthEndDate(leapFeb));
    }
}
