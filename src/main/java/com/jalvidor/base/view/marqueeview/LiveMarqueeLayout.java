/*
 * Builds the one-line text view for each item a MarqueeLayout shows, reading a live room's start
 * time and name, or any other value's string form.
 */
package com.jalvidor.base.view.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.ms.R;

import marquee.MarqueeProvider;

/**
 * The live classes taking turns on the home page: start time and name.
 */
public class LiveMarqueeLayout<T extends MarqueeProvider> extends MarqueeLayout<T> {

    public LiveMarqueeLayout(Context context) {
        super(context);
    }

    public LiveMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createItemView(T item) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(getResources().getColor(R.color.color_a));
        // marqueeItem() may hand back any object, so the branch below picks the text by its
        // runtime type.
        Object value = item.marqueeItem();
        if (value instanceof LiveRoom) {
            LiveRoom room = (LiveRoom) value;
            // Parts are joined exactly as the getters return them, with no padding added here;
            // month 3, day 7, hour 9 and minute 30 give "3-7 9:30", then two spaces and the name.
            text.setText(room.getMonth() + "-" + room.getDay() + " " + room.getHour() + ":" + room.getMinute()
                    + "  " + room.getName());
        } else {
            // Any other value shows its String.valueOf form, so a null item value shows as the
            // text null.
            text.setText(String.valueOf(value));
        }
        return text;
    }
}
