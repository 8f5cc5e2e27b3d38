/*
 * Shows plain message items in the rotating line: each item becomes a single-line, end-ellipsized
 * text view of marqueeMessage(), and taps are reported with the text view itself.
 */
package com.jalvidor.base.view.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.ms.R;

import java.util.List;

import marquee.MarqueeItem;

/**
 * Headlines taking turns in one line.
 */
public class MarqueeView extends MarqueeLayout<MarqueeItem> {

    public interface OnItemClickListener {
        void onItemClick(int index, TextView textView);
    }

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps the listener in the base listener; the cast to TextView holds because createItemView
     * only ever makes TextViews.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new MarqueeLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, View layout) {
                listener.onItemClick(pos, (TextView) layout);
            }
        });
    }

    public void showItems(List<? extends MarqueeItem> items) {
        // The two-step cast lets a list of any MarqueeItem subtype through; setItems only reads
        // items from it.
        setItems((List<MarqueeItem>) (List<?>) items);
    }

    @Override
    protected View createItemView(MarqueeItem item) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(getResources().getColor(R.color.color_a));
        text.setText(item.marqueeMessage());
        return text;
    }
}
