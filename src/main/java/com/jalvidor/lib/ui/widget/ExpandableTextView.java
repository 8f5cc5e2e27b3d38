/*
 * Stacks the text and a toggle label vertically; setText resets to the collapsed state and, once
 * the text is laid out, decides whether the toggle is needed, and tapping the toggle switches
 * between three lines and no limit.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.ms.R;

/**
 * Text shown in at most {@link #COLLAPSED_LINES} lines, with a "展开"/"收起" toggle below when it
 * is longer.
 */
public class ExpandableTextView extends LinearLayout {
    public static final int COLLAPSED_LINES = 3;
    private final TextView content;
    private final TextView toggle;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        content.setTextColor(getResources().getColor(R.color.color_a));
        content.setMaxLines(COLLAPSED_LINES);
        toggle = new TextView(context);
        toggle.setTextColor(getResources().getColor(R.color.text_more));
        toggle.setVisibility(GONE);
        toggle.setText(R.string.expand_label);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared state that setText resets; Integer.MAX_VALUE means no line
                // limit.
                expanded = !expanded;
                content.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
                toggle.setText(expanded ? R.string.shrink_label : R.string.expand_label);
            }
        });
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        // A new text always starts collapsed, whatever the state of the one before.
        expanded = false;
        content.setMaxLines(COLLAPSED_LINES);
        toggle.setText(R.string.expand_label);
        content.setText(text);
        // Posted so the check runs after the new text is laid out; before that getLayout() may be
        // null or still hold the old text.
        content.post(new Runnable() {
            @Override
            public void run() {
                // The text counts as longer if its last laid-out line is ellipsized or it has more
                // than three lines; && binds tighter than ||, so the line count test stands on its
                // own.
                boolean longer = content.getLayout() != null
                        && content.getLayout().getLineCount() > 0
                        && content.getLayout().getEllipsisCount(content.getLayout().getLineCount() - 1) > 0
                        || content.getLineCount() > COLLAPSED_LINES;
                toggle.setVisibility(longer || expanded ? VISIBLE : GONE);
            }
        });
    }

    public CharSequence getText() {
        return content.getText();
    }
}
