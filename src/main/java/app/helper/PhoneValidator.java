/*
 * Static regex checks on user input. Phone and e-mail input is trimmed first, and null always
 * gives false. isValid and isPhoneNumber simply call isValidPhone.
 */
package app.helper;

import java.util.regex.Pattern;

/**
 * Checks of what users type: mobile numbers, e-mail addresses, index letters.
 */
public class PhoneValidator {
    /**
     * Exactly 11 digits with a leading 1, e.g. "12345678901" matches and "+12345678901" does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isValid(String phone) {
        return isValidPhone(phone);
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** One letter A-Z (either case), usable as an index heading. */
    public static boolean isValidInitial(String key) {
        // The key is not trimmed, so " a" fails.
        return key != null && key.matches("[A-Za-z]");
    }
}
