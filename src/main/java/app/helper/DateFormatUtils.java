/*
 * Every formatter reads its input through parse, which accepts an all-digit timestamp or one of
 * the three server patterns, and then prints the Date in a display pattern. Unreadable input is
 * returned as given, or "" for null. A new SimpleDateFormat is made on each call, in the default
 * locale, so no formatter is shared across threads.
 */
package app.helper;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Server times ("yyyy-MM-dd HH:mm:ss", shorter forms, or milliseconds) as the lists show them.
 */
public class DateFormatUtils {
    /**
     * Longest pattern first: parse stops after the matched prefix, so a shorter pattern tried
     * first would drop the time part of a full string.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /** The time a server string stands for, or null when it can't be read. */
    static Date parse(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        time = time.trim();
        // Fewer than ten digits is not taken as a timestamp and falls through to the patterns.
        if (time.matches("\\d{10,}")) {
            long v = Long.parseLong(time);
            // Ten digits are read as seconds and multiplied by 1000; eleven or more are taken as
            // milliseconds already.
            return new Date(time.length() <= 10 ? v * 1000 : v);
        }
        for (String p : PATTERNS) {
            try {
                return format(p).parse(time);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static String reformat(String time, String pattern) {
        Date d = parse(time);
        return d == null ? (time == null ? "" : time) : format(pattern).format(d);
    }

    public static String now() {
        return format(PATTERNS[0]).format(new Date());
    }

    public static String formatDate(String pattern, Date date) {
        return format(pattern).format(date);
    }

    public static String formatDateOnly(String time) {
        return reformat(time, "yyyy-MM-dd");
    }

    public static String formatDateMinutes(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatShortDateTime(String time) {
        return reformat(time, "MM-dd HH:mm");
    }

    public static String formatMonthDay(String time) {
        return reformat(time, "MM-dd");
    }

    /** Whole days from a to b, both written "yyyy.MM.dd HH:mm"; 0 when either can't be read. */
    public static int daysBetween(String a, String b) {
        try {
            SimpleDateFormat f = format("yyyy.MM.dd HH:mm");
            // Integer division cuts toward zero: 36 hours apart gives 1, and b before a gives a
            // negative count. A null argument throws NullPointerException in parse, which is
            // caught and gives 0.
            return (int) ((f.parse(b).getTime() - f.parse(a).getTime()) / (24 * HOUR));
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * How long ago: "刚刚" within a minute, minutes or hours ago the same day, "昨天 HH:mm" the day
     * before, "MM-dd HH:mm" this year, else the date.
     */
    public static String formatRelativeTime(String time) {
        Date d = parse(time);
        if (d == null) {
            return time == null ? "" : time;
        }
        android.content.Context c = BaseApplication.getInstance();
        long now = System.currentTimeMillis();
        long diff = now - d.getTime();
        // The start of today as TimeUtils.floorToDay gives it; the checks below compare against
        // it.
        long today = TimeUtils.floorToDay(now);
        if (diff >= 0 && diff < MINUTE) {
            return c.getString(R.string.time_just_now);
        }
        if (diff >= 0 && d.getTime() >= today) {
            // Example: 90 minutes ago today gives the hours string with 1, since both divisions
            // drop the remainder.
            return diff < HOUR ? c.getString(R.string.time_minutes_ago, diff / MINUTE)
                    : c.getString(R.string.time_hours_ago, diff / HOUR);
        }
        // Future times skip the first two checks and fail this one too, so they end in the year
        // check.
        if (d.getTime() >= today - 24 * HOUR && d.getTime() < today) {
            return c.getString(R.string.time_yesterday, format("HH:mm").format(d));
        }
        Calendar then = Calendar.getInstance();
        then.setTime(d);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                ? format("MM-dd HH:mm").format(d) : format("yyyy-MM-dd").format(d);
    }
}
