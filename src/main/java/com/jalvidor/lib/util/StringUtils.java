/*
 * Each static method checks or reshapes one string on its own, with no shared state. Null gives
 * false from the checks, and the editors return it unchanged or turn it into an empty result.
 */
package com.jalvidor.lib.util;

import java.util.regex.Pattern;

/**
 * String checks used by forms, password rules and list texts.
 */
public class StringUtils {
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s]+$", Pattern.CASE_INSENSITIVE);
    private static final Pattern INTEGER = Pattern.compile("^-?\\d+$");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** "12.50" gives "12.5", "12.0" gives "12". */
    public static String removeZeroAfterDot(String number) {
        // The dot check matters: without it "100" would lose its trailing zeros and become "1".
        if (number == null || number.indexOf('.') < 0) {
            return number;
        }
        // Trailing zeros go first, then a dot left bare, so "12.0" becomes "12." and then "12".
        return number.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** True when every character is a digit. */
    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits, and any sign or dot makes the
            // result false, so "-1" and "1.5" both fail.
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True when the text holds at least one digit. */
    public static boolean isDigit(String s) {
        return s != null && s.matches(".*\\d.*");
    }

    /** True when the text holds at least one capital letter. */
    public static boolean isAcronym(String s) {
        return s != null && s.matches(".*[A-Z].*");
    }

    /** True when the text holds at least one character that is neither a letter nor a digit. */
    public static boolean inputJudge(String s) {
        return s != null && s.matches(".*[^A-Za-z0-9].*");
    }

    public static boolean isUrl(String s) {
        return s != null && URL.matcher(s.trim()).matches();
    }

    public static boolean isInteger(String s) {
        // Only the form is checked, an optional minus followed by digits, so the size of the
        // number plays no part.
        return s != null && INTEGER.matcher(s.trim()).matches();
    }

    /** The last segment of a URL path, without its query. */
    public static String getUrlBodyTag(String path) {
        if (path == null) {
            return "";
        }
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        // Trailing slashes are stripped so "a/b/c/?x=1" gives "c" and not an empty segment; a path
        // with no slash comes back whole.
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Hides the middle of the name part of an e-mail address: "abcdef@x.com" gives "ab**ef@x.com". */
    public static String emailHide(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        // A missing '@' (index -1) or a name of at most two characters comes back unchanged.
        if (at <= 2) {
            return email;
        }
        String name = email.substring(0, at);
        // Names longer than four keep two characters at each end and shorter ones keep one, so
        // "abc@x" gives "a*c@x".
        int keep = name.length() > 4 ? 2 : 1;
        StringBuilder sb = new StringBuilder(name.substring(0, keep));
        for (int i = keep; i < name.length() - keep; i++) {
            sb.append('*');
        }
        return sb.append(name.substring(name.length() - keep)).append(email.substring(at)).toString();
    }
}
