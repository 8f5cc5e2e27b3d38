/*
 * Lays out a RelativeLayout whose height follows its width times a ratio read from XML, with a
 * default of 1, which makes it square.
 */
package com.jalvidor.base.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;

public class RatioRelativeLayout extends RelativeLayout {
    /**
     * Height-to-width factor applied in onMeasure.
     */
    private float ratio;

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRatio(attrs, 0);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initRatio(attrs, defStyleAttr);
    }

    private void initRatio(AttributeSet attrs, int defStyleAttr) {
        // Index 0 is the first attribute of the RatioRelativeLayout styleable, and an unset value
        // gives a ratio of 1.0. The TypedArray is recycled after this single read.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout, defStyleAttr, 0);
        ratio = ta.getFloat(0, 1.f);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the spec size whatever its mode. The height is width times ratio,
        // truncated, so 1080 wide at 0.5625 gives 607. The height is forced EXACTLY, so the
        // incoming height spec is ignored.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * ratio);
        int heightMode = MeasureSpec.EXACTLY;

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, heightMode));
    }
}
