package com.melrorio.zashpoc.util;

import java.util.Date;
import java.util.Locale;

/**
 * Static string helpers: emptiness checks, number formatting and parsing of amount text.
 * Every formatted number is a plain decimal with '.' as the separator and no grouping or currency
 * symbol, because much of the code writes it into a TextView and parses it back later with
 * Float.parseFloat, whatever the device locale is.
 */
public class StringUtil {

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Same rule as isEmpty.
     */
    public static boolean isNullOrEmptyString(String s) {
        return isEmpty(s);
    }

    /**
     * Two decimals, e.g. 12.5 gives "12.50" and 7 gives "7.00". A value that rounds to zero
     * never shows as "-0.00".
     */
    public static String formatNumber(double v) {
        String text = String.format(Locale.US, "%.2f", v);
        if (text.equals("-0.00")) {
            text = "0.00";
        }
        return text;
    }

    /**
     * The same text as formatNumber: no currency symbol, so it stays parseable.
     */
    public static String formatCurrency(double v) {
        return formatNumber(v);
    }

    /**
     * For display only: the symbol, a space and the number, e.g. "kr 12.50". An empty symbol
     * gives the plain number.
     */
    public static String formatCurrency(String symbol, double v) {
        if (isEmpty(symbol)) {
            return formatNumber(v);
        }
        return symbol + " " + formatNumber(v);
    }

    /**
     * Zero-padded to at least four digits: 7 gives "0007", 12345 stays "12345".
     */
    public static String formatNumberFour(int n) {
        return String.format(Locale.US, "%04d", n);
    }

    /**
     * Rounded to a whole number: 10.0 gives "10", 2.5 gives "3".
     */
    public static String formatNumberInt(float v) {
        return String.valueOf(Math.round(v));
    }

    /**
     * Normalises amount text typed into an EditText. Only digits and the first decimal point are
     * kept (a ',' counts as a point), at most two decimals are kept, and superfluous leading
     * zeros are dropped. Text that is already a clean amount comes back unchanged: "46.00",
     * "12.5", "12.57" and "12." stay as they are. "" stays "", ".5" becomes "0.5", "007"
     * becomes "7" and "12.345" becomes "12.34".
     */
    public static String cleanAndAdjustAmount(String raw) {
        if (raw == null) {
            return "";
        }
        StringBuilder integerPart = new StringBuilder();
        StringBuilder decimalPart = new StringBuilder();
        boolean hasPoint = false;
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c >= '0' && c <= '9') {
                if (!hasPoint) {
                    integerPart.append(c);
                } else if (decimalPart.length() < 2) {
                    decimalPart.append(c);
                }
            } else if ((c == '.' || c == ',') && !hasPoint) {
                hasPoint = true;
            }
        }

        // Leading zeros are dropped, but one is kept in front of the point or as the whole value.
        while (integerPart.length() > 1 && integerPart.charAt(0) == '0') {
            integerPart.deleteCharAt(0);
        }
        if (hasPoint && integerPart.length() == 0) {
            integerPart.append('0');
        }

        return hasPoint ? integerPart + "." + decimalPart : integerPart.toString();
    }

    /**
     * Lenient parse for calculations: surrounding spaces are ignored and ',' counts as the
     * decimal point. Null, empty or unparseable text gives 0.
     */
    public static float parseFloat(String s) {
        if (isEmpty(s)) {
            return 0;
        }
        try {
            float value = Float.parseFloat(s.trim().replace(',', '.'));
            return Float.isNaN(value) || Float.isInfinite(value) ? 0 : value;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True when Float.parseFloat accepts the text as it is and gives a finite number.
     */
    public static boolean isFloatingNumbers(String s) {
        if (s == null) {
            return false;
        }
        try {
            float value = Float.parseFloat(s);
            return !Float.isNaN(value) && !Float.isInfinite(value);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True when the text is a finite number. Null and empty text are not valid, because the
     * callers construct their models with Float.parseFloat on the same text.
     */
    public static boolean isValidDouble(String s) {
        if (isEmpty(s)) {
            return false;
        }
        try {
            double value = Double.parseDouble(s);
            return !Double.isNaN(value) && !Double.isInfinite(value);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True when Integer.parseInt accepts the text as it is.
     */
    public static boolean canParseToInt(String s) {
        if (s == null) {
            return false;
        }
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Today's date at day granularity, e.g. "05 Mar, 2024". It is stored as the last staff sync
     * date and compared with later calls, so the format must not change between calls.
     */
    public static String getDate() {
        return DateUtil.formatDate(new Date(), "dd MMM, yyyy");
    }
}
