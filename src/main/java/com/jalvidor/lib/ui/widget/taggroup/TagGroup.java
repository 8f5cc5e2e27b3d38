/*
 * Replaces its children with one styled TextView per tag and leaves their placement to
 * WordWrapView.
 */
package com.jalvidor.lib.ui.widget.taggroup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.ms.R;

import java.util.Arrays;
import java.util.List;

/**
 * Labels shown as small boxed texts in rows that wrap.
 */
public class TagGroup extends WordWrapView {

    public TagGroup(Context context) {
        super(context);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null array is passed on as null, which clears the group.
     */
    public void setTags(String[] tags) {
        setTags(tags == null ? null : Arrays.asList(tags));
    }

    public void setTags(List<String> tags) {
        // Old tags are always removed first, so null or an empty list leaves the group empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        // Six dp in pixels. Vertical padding is half of that with integer division, so at density
        // 1.5 the padding is 9 px at the sides and 4 px above and below.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (String tag : tags) {
            TextView view = new TextView(getContext());
            view.setText(tag);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            view.setTextColor(getResources().getColor(R.color.color_b));
            view.setBackgroundResource(R.drawable.bg_tag);
            view.setPadding(pad, pad / 2, pad, pad / 2);
            addView(view);
        }
    }
}
