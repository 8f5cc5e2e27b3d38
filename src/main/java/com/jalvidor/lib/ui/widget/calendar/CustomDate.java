/*
 * Holds a calendar day as three public ints, with value equality so lists of days can be searched
 * with contains.
 */
package com.jalvidor.lib.ui.widget.calendar;

import java.io.Serializable;

/**
 * A day of the calendar: year, month (1-12) and day of month.
 */
public class CustomDate implements Serializable {
    public int year;
    public int month;
    public int day;

    public CustomDate() {
    }

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CustomDate)) {
            return false;
        }
        CustomDate d = (CustomDate) o;
        return year == d.year && month == d.month && day == d.day;
    }

    @Override
    public int hashCode() {
        // Equal dates always give equal hashes, which equals needs; for year 1, month 2, day 3
        // this is (13 + 2) * 32 + 3 = 483.
        return (year * 13 + month) * 32 + day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
