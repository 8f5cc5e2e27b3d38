/*
 * Static helpers over epoch milliseconds using the device's default time zone and locale. Calendar
 * covers the rounding and the field getters, SimpleDateFormat the text forms, and plain integer
 * arithmetic splits durations. A new formatter is made per call, so no formatter object is shared
 * between callers.
 */
package app.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times in milliseconds: rounding down, formatting, parsing and splitting durations.
 */
public class TimeUtils {

    private static SimpleDateFormat format(String pattern) {
        // SimpleDateFormat keeps parse state, so each call gets its own.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /** Local midnight at or before the given time. */
    public static long floorToDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Uses the default time zone, so one instant can floor to different midnights on devices
        // in different zones.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The start of the local hour the given time falls in. */
    public static long floorToHour(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String formatTime(long millis, String pattern) {
        return format(pattern).format(new Date(millis));
    }

    /** The time of text read with pattern, or 0 when it can't be read. */
    public static long parseTime(String text, String pattern) {
        Date d = parseDate(text, pattern);
        // A 0 result can't be told apart from a real time at the epoch.
        return d == null ? 0 : d.getTime();
    }

    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // parse(String) reads from the start and ignores trailing text. Lenient by default, so
            // out-of-range fields roll over, e.g. month 13 becomes the next year's first month.
            return format(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : format(pattern).format(date);
    }

    public static String formatDateTimeMillis(long millis) {
        return formatTime(millis, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static String formatDateTimeMinute(long millis) {
        return formatTime(millis, "yyyy-MM-dd HH:mm");
    }

    /** The hour a log file covers, as "yyyy-MM-dd_HH". */
    public static String formatFileTimestamp(long millis) {
        return formatTime(millis, "yyyy-MM-dd_HH");
    }

    /** A duration in milliseconds as "mm:ss", or "H:mm:ss" from an hour up. */
    public static String formatDuration(long millis) {
        long[] p = splitDuration(millis);
        // Hours are not capped at 24, e.g. 90061000 ms gives "25:01:01". Under an hour, 65000 ms
        // gives "01:05".
        return p[3] > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", p[3], p[2], p[1])
                : String.format(Locale.ROOT, "%02d:%02d", p[2], p[1]);
    }

    /** A duration in milliseconds as {milliseconds, seconds, minutes, hours}. */
    public static long[] splitDuration(long millis) {
        long s = millis / 1000;
        // Integer division truncates, e.g. 3723456 gives {456, 3, 2, 1}. A negative input gives
        // negative parts, e.g. -1500 gives {-500, -1, 0, 0}.
        return new long[]{millis % 1000, s % 60, s / 60 % 60, s / 3600};
    }

    /**
     * A Calendar in the default zone set to the given instant, used by the field getters below.
     */
    private static Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    public static int getDayOfMonth(long millis) {
        return at(millis).get(Calendar.DAY_OF_MONTH);
    }

    /** The month, 1-12. */
    public static int getMonth(long millis) {
        // Calendar counts months from 0, hence the +1.
        return at(millis).get(Calendar.MONTH) + 1;
    }

    /** The hour of day; padded to two digits when asked. */
    public static String getHourText(long millis, boolean pad) {
        int h = at(millis).get(Calendar.HOUR_OF_DAY);
        // 24-hour clock, 0 to 23; e.g. hour 7 gives "07" padded and "7" unpadded.
        return pad ? String.format(Locale.ROOT, "%02d", h) : String.valueOf(h);
    }

    public static String getMinuteText(long millis, boolean pad) {
        int m = at(millis).get(Calendar.MINUTE);
        return pad ? String.format(Locale.ROOT, "%02d", m) : String.valueOf(m);
    }
}
