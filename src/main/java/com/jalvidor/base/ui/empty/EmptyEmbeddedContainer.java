/*
 * Adds one EmptyLayout, created lazily, as the last child at full size, so FrameLayout draws it
 * over the wrapped content. Every setter goes through empty(), so the layout exists before it is
 * used, even if that happens before inflation ends. setType records the style here and passes it
 * on, and the other setters only delegate.
 */
package com.jalvidor.base.ui.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Wraps one content view (declared as its only child in a layout) and lays an {@link EmptyLayout}
 * beside it, which shows loading, retry or no-data in place of the content.
 */
public class EmptyEmbeddedContainer extends FrameLayout {

    public enum EmptyStyle {
        /**
         * The style starts as NORMAL; the callers shown set LOADING while fetching, and then
         * NODATA, RETRY or NORMAL.
         */
        EmptyStyle_LOADING, EmptyStyle_RETRY, EmptyStyle_NODATA, EmptyStyle_NORMAL, EmptyStyle_LOADING_WITH_VIEW
    }

    /** Called when the user taps retry. */
    public interface EmptyRetryListener {
        void doRetry();
    }

    /** The retry callback under its other name. */
    public interface EmptyInterface extends EmptyRetryListener {
    }

    private EmptyLayout emptyLayout;
    /**
     * getType returns NORMAL until setType is first called, even though the EmptyLayout has not
     * been told any style.
     */
    private EmptyStyle type = EmptyStyle.EmptyStyle_NORMAL;

    public EmptyEmbeddedContainer(Context context) {
        this(context, null);
    }

    public EmptyEmbeddedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The null check means the layout is created and added at most once, whichever method needs it
     * first.
     */
    private EmptyLayout empty() {
        if (emptyLayout == null) {
            emptyLayout = new EmptyLayout(getContext());
            addView(emptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return emptyLayout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created after the declared children are inflated, so it is added after the content view
        // and drawn on top of it.
        empty();
    }

    public void setType(EmptyStyle style) {
        type = style;
        empty().setType(style);
    }

    public EmptyStyle getType() {
        return type;
    }

    public void setEmptyInterface(EmptyRetryListener listener) {
        empty().setEmptyInterface(listener);
    }

    public void setNoDataDefault(String text) {
        empty().setNoDataDefault(text);
    }

    /**
     * This overload takes an icon resource, not text.
     */
    public void setNoDataDefault(int iconRes) {
        empty().setNoDataDefault(iconRes);
    }

    /** An icon above the no-data text. */
    public void setEmptyContent(int iconRes, String text) {
        empty().setNoDataWithIcon(iconRes, text);
    }

    /**
     * Both this and the next method do the same as setEmptyContent.
     */
    public void setNoDataContent(int iconRes, String text) {
        setEmptyContent(iconRes, text);
    }

    public void setEmptyIconAndText(int iconRes, String text) {
        setEmptyContent(iconRes, text);
    }

    public void setEmptyViewForSearchCourse(String key) {
        empty().setEmptyViewForSearchCourse(key);
    }

    public void setEmptyViewForSearchCourseByClassification(String key) {
        empty().setEmptyViewForSearchCourseByClassification(key);
    }
}
