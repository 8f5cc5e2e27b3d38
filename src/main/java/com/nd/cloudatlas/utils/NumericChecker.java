/*
 * Null or empty text gives false; otherwise every char must be '0' to '9', so "-1", "1.5" and " 7"
 * all fail while "007" passes.
 */
package com.nd.cloudatlas.utils;

/**
 * Tells whether a text is a non-empty run of decimal digits.
 */
public final class NumericChecker {

    private NumericChecker() {
    }

    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }
}
