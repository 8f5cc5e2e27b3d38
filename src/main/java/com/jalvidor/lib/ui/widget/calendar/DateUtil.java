/*
 * Reads the year and the 1-based month from the current Calendar, and turns "yyyy-MM-dd" strings
 * into CustomDate values, skipping any that cannot be read.
 */
package com.jalvidor.lib.ui.widget.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Calendar helpers: today's year and month, and "yyyy-MM-dd" dates as calendar days.
 */
public class DateUtil {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The current month, 1-12. */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** Days written "yyyy-MM-dd"; ones that can't be read are left out. */
    public static List<CustomDate> parseStringToCustomDate(String[] dates) {
        List<CustomDate> list = new ArrayList<CustomDate>();
        if (dates == null) {
            return list;
        }
        for (String s : dates) {
            // A null entry becomes an empty array, which the length check then skips.
            String[] parts = s == null ? new String[0] : s.trim().split("-");
            if (parts.length < 3) {
                continue;
            }
            try {
                list.add(new CustomDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2].substring(0, Math.min(2, parts[2].length())).trim())));
            } catch (NumberFormatException e) {
                // skip
            }
        }
        return list;
    }
}
