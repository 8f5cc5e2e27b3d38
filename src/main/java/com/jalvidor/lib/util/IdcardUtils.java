/*
 * Checks the 18-character form with a weighted sum of the first 17 digits, taken mod 11 and looked
 * up in a table of check characters.
 */
package com.jalvidor.lib.util;

/**
 * Mainland resident ID card numbers.
 */
public class IdcardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** An 18-character number whose last character is the right check digit (X in any case). */
    public static boolean validateIdCard18(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The sum mod 11 indexes CHECK: a sum of 22 leaves 0, so the last character must be 1. A
        // lower-case x is upper-cased before comparing.
        return Character.toUpperCase(id.charAt(17)) == CHECK[sum % 11];
    }
}
