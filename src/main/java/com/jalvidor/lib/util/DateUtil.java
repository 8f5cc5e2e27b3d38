/*
 * Formats dates with a new SimpleDateFormat per call in the default locale. It turns millisecond
 * durations into clock-style or pattern text by whole seconds, and compares timestamps written in
 * the shared date-time pattern.
 */
package com.jalvidor.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as text.
 */
public class DateUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(String pattern, Date date) {
        // Gives the same result as format.
        return format(pattern, date);
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return format(DATE_TIME, new Date());
    }

    /** A duration in milliseconds as "HH:mm:ss" (hours may pass 24). */
    public static String formatDuration(long millis) {
        // Whole seconds, dropping the remainder: 3723000 ms gives 3723 s, printed as 01:02:03.
        long s = millis / 1000;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** A duration in milliseconds put into pattern as days, hours, minutes and seconds, in that order. */
    public static String formatDayDuration(String pattern, long millis) {
        long s = millis / 1000;
        // The arguments feed the pattern in order: 90061000 ms gives 1 day, 1 hour, 1 minute and 1
        // second. String.format ignores extra arguments, so a pattern may use only the leading
        // ones.
        return String.format(Locale.getDefault(), pattern, s / 86400, s / 3600 % 24, s / 60 % 60, s % 60);
    }

    /** Compares two "yyyy-MM-dd HH:mm:ss" times: 1 when a is later, -1 when earlier, 0 when equal or unreadable. */
    public static int compare_date(String a, String b) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_TIME, Locale.getDefault());
        try {
            return Integer.signum(f.parse(a).compareTo(f.parse(b)));
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
