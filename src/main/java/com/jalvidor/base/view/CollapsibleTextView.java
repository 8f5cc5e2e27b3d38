package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text folded to three lines, with a tap opening or folding it; when folded it ends with the
 * collapsed label, when open with the expanded one.
 */
public class CollapsibleTextView extends TextView {
    public static final int COLLAPSED_LINES = 3;
    private CharSequence fullString = "";
    private String expandedText = "";
    private String collapsedText = "";
    private boolean expanded;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                show();
            }
        });
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** The label shown at the end while open (e.g. "收起"). */
    public void setExpandedText(String text) {
        expandedText = text == null ? "" : text;
        show();
    }

    /** The label shown at the end while folded (e.g. "更多"). */
    public void setCollapsedText(String text) {
        collapsedText = text == null ? "" : text;
        show();
    }

    public void setFullString(CharSequence text) {
        fullString = text == null ? "" : text;
        expanded = false;
        show();
    }

    private void show() {
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        String label = expanded ? expandedText : collapsedText;
        setText(label.isEmpty() ? fullString : fullString + " " + label);
        // Once laid out, a folded text longer than its lines is cut so that the label ends the last one.
        if (!expanded && !label.isEmpty() && getLineCount() > COLLAPSED_LINES) {
            int end = Math.min(getLayout().getLineEnd(COLLAPSED_LINES - 1), fullString.length());
            while (end > 0 && getLineCount() > COLLAPSED_LINES) {
                setText(fullString.subSequence(0, --end) + "… " + label);
            }
        }
    }
}
