/*
 * Lays out one month at a time: a header row with previous and next buttons around a year-month
 * title, and a seven-column grid starting on Sunday. notifyDataChange rebuilds the whole grid from
 * showDate and the three date lists, circling a day in a colour by its status. The month buttons
 * and day cells report to the callback, and the month buttons then move showDate and redraw.
 */
package com.jalvidor.lib.ui.widget.calendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month calendar: the month's days in weeks, with days signed in, finished or failed marked in
 * their colours, and buttons to the month before and after (the screen loads their data).
 */
public class DateCalendar extends LinearLayout {

    public interface onDateCalendarCallback {
        void preMonthClick();

        void nextMonthClick();

        void clickDate(CustomDate date);
    }

    private final TextView title;
    private final TextView prev;
    private final TextView next;
    private final GridLayout grid;
    /**
     * Final only as a reference; moveMonth changes its year and month in place, and the day stays
     * 1.
     */
    private final CustomDate showDate;
    private onDateCalendarCallback callback;
    private List<CustomDate> signInDates = new ArrayList<CustomDate>();
    private List<CustomDate> failDates = new ArrayList<CustomDate>();
    private List<CustomDate> finishDates = new ArrayList<CustomDate>();

    public DateCalendar(Context context) {
        this(context, null);
    }

    public DateCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        showDate = new CustomDate(DateUtil.getYear(), DateUtil.getMonth(), 1);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        prev = cell("<");
        next = cell(">");
        title = cell("");
        header.addView(prev);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid);
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The callback runs before moveMonth, so during preMonthClick
                    // getCurrentShowDate still returns the month being left.
                    callback.preMonthClick();
                }
                moveMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.nextMonthClick();
                }
                moveMonth(1);
            }
        });
        notifyDataChange();
    }

    private TextView cell(String text) {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        t.setText(text);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        t.setTextColor(getResources().getColor(R.color.color_a));
        return t;
    }

    private void moveMonth(int delta) {
        // Works with a zero-based month so floorDiv and floorMod carry into the year: month 1 with
        // delta -1 gives m = -1, year down by 1 and month 12; month 12 with delta 1 gives m = 12,
        // year up by 1 and month 1.
        int m = showDate.month - 1 + delta;
        showDate.year += Math.floorDiv(m, 12);
        showDate.month = Math.floorMod(m, 12) + 1;
        notifyDataChange();
    }

    public void setDateCalendarCallback(onDateCalendarCallback callback) {
        this.callback = callback;
    }

    /** The month shown (day 1 of it). */
    public CustomDate getCurrentShowDate() {
        return new CustomDate(showDate.year, showDate.month, 1);
    }

    public void setMonthBtnVisible(int visibility) {
        prev.setVisibility(visibility);
        next.setVisibility(visibility);
    }

    /**
     * Only stores the list; the grid changes on the next notifyDataChange. A null list is replaced
     * by an empty one so contains never fails.
     */
    public void setSignInDate(List<CustomDate> dates) {
        signInDates = dates == null ? new ArrayList<CustomDate>() : dates;
    }

    public void setFailLearnDate(List<CustomDate> dates) {
        failDates = dates == null ? new ArrayList<CustomDate>() : dates;
    }

    public void setFinishLearnDate(List<CustomDate> dates) {
        finishDates = dates == null ? new ArrayList<CustomDate>() : dates;
    }

    /** Draws the shown month again with the marked days. */
    public void notifyDataChange() {
        title.setText(showDate.year + "-" + showDate.month);
        grid.removeAllViews();
        Calendar c = Calendar.getInstance();
        c.set(showDate.year, showDate.month - 1, 1);
        // Calendar.SUNDAY is 1, so a month starting on Sunday gets no blank cells and one starting
        // on Wednesday (4) gets 3.
        int blanks = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Cells are one seventh of the screen width, not of this view's width.
        int width = getResources().getDisplayMetrics().widthPixels / 7;
        for (int i = 0; i < blanks; i++) {
            grid.addView(cell(""), width, LayoutParams.WRAP_CONTENT);
        }
        for (int d = 1; d <= days; d++) {
            final CustomDate date = new CustomDate(showDate.year, showDate.month, d);
            TextView t = cell(String.valueOf(d));
            // A day in more than one list takes the first match: finished, then failed, then
            // signed in; 0 means none and leaves the cell plain.
            int mark = finishDates.contains(date) ? R.color.green : failDates.contains(date) ? R.color.red
                    : signInDates.contains(date) ? R.color.color_f : 0;
            if (mark != 0) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(getResources().getColor(mark));
                t.setBackground(circle);
                t.setTextColor(getResources().getColor(R.color.white));
            }
            // Each listener captures its own final date, so a tap reports the day that was tapped.
            t.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.clickDate(date);
                    }
                }
            });
            grid.addView(t, width, LayoutParams.WRAP_CONTENT);
        }
    }
}
