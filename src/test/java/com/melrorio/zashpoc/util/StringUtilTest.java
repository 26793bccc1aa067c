/*
 * Checks StringUtil's number text under a German default locale. Formatted amounts must keep a
 * decimal point and parse back with Float.parseFloat. The tests then cover the amount cleaner, the
 * lenient parser, the strict number checks and the emptiness tests. Validation.isNullOrEmptyString
 * is checked to agree with StringUtil on empty input.
 */
package com.melrorio.zashpoc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Locale;

/** Number text that the screens write into views and parse back with Float.parseFloat. */
public class StringUtilTest {

    @Test
    public void formattedNumbersParseBackWhateverTheLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a decimal comma must not reach the text
        try {
            assertEquals("12.50", StringUtil.formatNumber(12.5));
            assertEquals("7.00", StringUtil.formatNumber(7));
            // -0.001 rounds to zero and prints without a minus sign.
            assertEquals("0.00", StringUtil.formatNumber(-0.001));
            // No grouping separators are written, because Float.parseFloat cannot read text such
            // as 1,234,567.89.
            assertEquals("1234567.89", StringUtil.formatCurrency(1234567.891));
            assertEquals(-3.25f, Float.parseFloat(StringUtil.formatCurrency(-3.25f)), 0f);
            assertEquals("kr 12.50", StringUtil.formatCurrency("kr", 12.5));
            // An empty symbol adds no leading space.
            assertEquals("12.50", StringUtil.formatCurrency("", 12.5));
            assertEquals("0007", StringUtil.formatNumberFour(7));
            // 2.5 gives 3, not 2.
            assertEquals("3", StringUtil.formatNumberInt(2.5f));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void cleanAndAdjustAmountKeepsCleanAmountsAndTrimsTheRest() {
        // Text already in amount form comes back unchanged, including a trailing point and empty
        // text, so a half-typed 12. is not undone.
        for (String clean : new String[]{"46.00", "12.5", "12.57", "12.", ""}) {
            assertEquals(clean, StringUtil.cleanAndAdjustAmount(clean));
        }
        // A bare point gets a leading zero, leading zeros are dropped, and a third decimal is cut
        // off rather than rounded (12.345 gives 12.34, not 12.35).
        assertEquals("0.5", StringUtil.cleanAndAdjustAmount(".5"));
        assertEquals("7", StringUtil.cleanAndAdjustAmount("007"));
        assertEquals("12.34", StringUtil.cleanAndAdjustAmount("12.345"));
        // A decimal comma becomes a point, and letters and spaces are removed, so "kr 1 5" gives
        // 15.
        assertEquals("1.5", StringUtil.cleanAndAdjustAmount("1,5"));
        assertEquals("15", StringUtil.cleanAndAdjustAmount("kr 1 5"));
        assertEquals("", StringUtil.cleanAndAdjustAmount(null));
    }

    @Test
    public void lenientParseAndStrictNumberChecks() {
        // parseFloat trims the text and accepts a decimal comma. Null, empty text, letters and NaN
        // all give 0 instead of throwing.
        assertEquals(3.5f, StringUtil.parseFloat(" 3,5 "), 0f);
        for (String bad : new String[]{null, "", "abc", "NaN"}) {
            assertEquals(0f, StringUtil.parseFloat(bad), 0f);
        }
        assertTrue(StringUtil.isFloatingNumbers("12.5"));
        // isFloatingNumbers is strict: a comma fails, and so does Infinity, although
        // Float.parseFloat would accept Infinity.
        assertFalse(StringUtil.isFloatingNumbers("12,5"));
        assertFalse(StringUtil.isFloatingNumbers("Infinity"));
        assertTrue(StringUtil.isValidDouble("12.5"));
        assertFalse(StringUtil.isValidDouble(""));
        assertFalse(StringUtil.isValidDouble("12x"));
        assertTrue(StringUtil.canParseToInt("12"));
        assertFalse(StringUtil.canParseToInt("1.5"));
    }

    @Test
    public void emptyMeansNullBlankOrWhitespace() {
        for (String empty : new String[]{null, "", "  "}) {
            // Null, empty and spaces-only text must count as empty in all three checks.
            assertTrue(StringUtil.isEmpty(empty));
            assertTrue(StringUtil.isNullOrEmptyString(empty));
            assertTrue(Validation.isNullOrEmptyString(empty));
        }
        // Surrounding spaces do not make non-blank text empty.
        assertFalse(StringUtil.isEmpty(" a "));
        assertFalse(Validation.isNullOrEmptyString("Bar"));
        // the last staff sync is stored as this text: it must not change within a day
        assertTrue(StringUtil.getDate().matches("\\d\\d [A-Z][a-z]{2}, \\d{4}"));
    }
}
