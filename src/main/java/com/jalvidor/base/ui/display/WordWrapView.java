/*
 * onMeasure and onLayout walk the visible children with the same rule: move right by width plus
 * margin, and start a new row when the next child would pass the inner width. Because they share
 * the rule, the measured height matches where the children are placed. The tag list mirrors the
 * children except the extra view, which is always added last. Each child's tag is its WordTagEn.
 */
package com.jalvidor.base.ui.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.common.entity.WordTagEn;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags laid out in rows that wrap: one text view per tag (from the tag's layout, tagged with its
 * WordTagEn), and optionally an extra entry such as "add tag" kept after them.
 */
public class WordWrapView extends ViewGroup {
    /**
     * The real tags in order. The extra view's tag is never in here, so getWordTagEnList returns
     * only these.
     */
    private final List<WordTagEn> tags = new ArrayList<WordTagEn>();
    /**
     * Kept across setWordTagEnList, which adds it again after the new tags so it stays last.
     */
    private View extraView;
    private int margin;

    public WordWrapView(Context context) {
        this(context, null);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default is 8 dp in pixels. Example: density 2.0 gives 16 px.
        margin = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /** The space between tags, in pixels, across and down. */
    public void setTextMargin(int px) {
        margin = px;
        requestLayout();
    }

    private TextView inflate(WordTagEn tag) {
        // attachToRoot is false, so the view gets this group's layout params but is added only by
        // the caller.
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(tag.getLayoutResId(), this, false);
        view.setText(tag.getText());
        view.setSelected(tag.isSelected());
        view.setTag(tag);
        return view;
    }

    public void setWordTagEnList(List<WordTagEn> list) {
        // Rebuilds from scratch. removeAllViews also removes the extra view, which is why it is
        // added again below.
        removeAllViews();
        tags.clear();
        if (list != null) {
            for (WordTagEn tag : list) {
                tags.add(tag);
                addView(inflate(tag));
            }
        }
        if (extraView != null) {
            addView(extraView);
        }
    }

    /** Adds an entry after the tags (not one of them), with the given view id. */
    public void addWordTag(WordTagEn tag, int viewId) {
        // Only one extra view is kept; a new one replaces the old.
        if (extraView != null) {
            removeView(extraView);
        }
        extraView = inflate(tag);
        extraView.setId(viewId);
        addView(extraView);
    }

    public List<WordTagEn> getWordTagEnList() {
        return new ArrayList<WordTagEn>(tags);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so nothing wraps and all children sit in
        // one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 check means a child wider than the row takes a row to itself and is never
            // pushed down again. Example: inner width 300, margin 16, widths 120, 120, 100. x goes
            // to 136, then 272, and the third child would end at 372, so it starts a new row.
            if (bounded && x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + margin;
                rowHeight = 0;
            }
            x += w + margin;
            // Subtracting the margin leaves out the space after the last child. In the example
            // above the widest row is 256.
            widest = Math.max(widest, x - margin);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // A bounded width takes the full spec size, even under AT_MOST with narrower rows.
        int width = bounded ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        // The height is every row, the margins between rows and the padding, then clamped by
        // resolveSize to the spec.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This is the same wrap rule as onMeasure, so children land where their height was
            // counted.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + margin;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + margin;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
