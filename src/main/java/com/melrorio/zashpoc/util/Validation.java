package com.melrorio.zashpoc.util;

/**
 * Input checks.
 */
public class Validation {

    /**
     * True for null, "" and whitespace-only text (the same rule as StringUtil.isNullOrEmptyString).
     */
    public static boolean isNullOrEmptyString(String s) {
        return StringUtil.isNullOrEmptyString(s);
    }
}
