/*
 * Wraps a ViewPager in a frame and lays a row of small dots over its bottom centre, one dot per
 * adapter page, with the current page's dot drawn differently. The dot row is rebuilt from scratch
 * whenever an adapter is set and whenever the pager reports a newly selected page. The pager calls
 * are passed through so callers work with this frame as if it were the pager itself.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.ms.R;

/**
 * A ViewPager with a row of dots at the bottom showing which page is shown.
 */
public class PagerBullet extends FrameLayout {
    /**
     * Filled by the constructor and never replaced, so every delegating method acts on this one
     * pager.
     */
    private final ViewPager pager;
    private final LinearLayout dots;

    public PagerBullet(Context context) {
        this(context, null);
    }

    public PagerBullet(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(dots, lp);
        // Rebuilding on each page selection keeps the highlighted dot in step with the pager.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    /**
     * The dots are built right away because a new adapter fires no page selection of its own.
     */
    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        updateDots();
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        pager.setCurrentItem(item, smoothScroll);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void setIndicatorVisibility(int visibility) {
        dots.setVisibility(visibility);
    }

    /**
     * Removes every dot and adds them again, so the row always has exactly getCount() dots, each 6
     * dp square with 3 dp margins on both sides.
     */
    private void updateDots() {
        dots.removeAllViews();
        // With no adapter the count is 0, which leaves the dot row empty.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(i == pager.getCurrentItem() ? R.drawable.bullet_selected : R.drawable.bullet_normal);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
    }
}
