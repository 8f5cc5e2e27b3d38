/*
 * Builds a horizontally scrolling strip of TextView tabs from a ViewPager's adapter and keeps it
 * in step with the pager. setViewPager registers the strip as the page-change listener and calls
 * notifyDataSetChanged, which rebuilds every tab, hides the chosen index again and selects the
 * pager's current page. Tapping a tab moves the pager, and the pager's onPageSelected marks and
 * centres the tab. Every page event is also passed on to an optional second listener. onMeasure
 * caps tab widths and stretches the tabs across the strip when its width is exact.
 */
package com.jalvidor.base.thirdpart.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.ms.R;

/**
 * A row of tabs for a ViewPager: one tab per page title (with the page's icon when the adapter
 * is an {@link IconPagerAdapter}); tapping a tab turns to its page and the selected tab follows
 * the pager.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * -1 means no tab is selected yet, so the first selectTab call never returns early.
     */
    private int selectedIndex = -1;
    private boolean hasMaxWidth = true;
    private boolean averageWidth = true;
    /**
     * -1 hides nothing. The value is kept so that a rebuild in notifyDataSetChanged hides the same
     * index again.
     */
    private int goneIndex = -1;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // Adding the same pager again would register this listener twice. The old pager is
        // detached so it no longer drives the strip. pager must be non-null.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        listener = l;
    }

    /** When true (the default) and there are more than two tabs, a tab is at most half the width. */
    public void setHasMaxWidth(boolean hasMaxWidth) {
        this.hasMaxWidth = hasMaxWidth;
        requestLayout();
    }

    /** Tabs share the width equally (true, the default) or take their texts' widths. */
    public void setIsAverageWidth(boolean average) {
        averageWidth = average;
        notifyDataSetChanged();
    }

    /** Hides the tab at index (an index with no tab hides none). */
    public void setItemNeedGone(int index) {
        goneIndex = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // Every other tab is made visible again, so at most one tab is hidden; -1 shows them
            // all.
            tabLayout.getChildAt(i).setVisibility(i == index ? GONE : VISIBLE);
        }
    }

    public String getTabTitle(int index) {
        View tab = tabLayout.getChildAt(index);
        // getChildAt returns null for an index outside the tabs, so an unknown index gives null.
        return tab instanceof TextView ? ((TextView) tab).getText().toString() : null;
    }

    /** Changes a tab's text (and the page title, when the adapter keeps titles). */
    public void setTabTitle(int index, String title) {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter instanceof app.adapter.TabPagerAdapter) {
            ((app.adapter.TabPagerAdapter) adapter).setPageTitle(index, title);
        }
        View tab = tabLayout.getChildAt(index);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(title);
        }
    }

    /** Builds the tabs again from the pager's adapter. */
    public void refreshTabs() {
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            int icon = adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(i) : 0;
            addTab(i, title == null ? "" : title, icon);
        }
        setItemNeedGone(goneIndex);
        int current = viewPager.getCurrentItem();
        // Resetting to -1 and forcing the call marks the newly built views, which start
        // unselected. The index is clamped: with the pager on item 5 and 3 pages, tab 2 is
        // selected.
        selectedIndex = -1;
        if (count > 0) {
            selectTab(Math.min(current, count - 1), true);
        }
    }

    private void addTab(final int index, CharSequence text, int iconRes) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setText(text);
        tab.setTextColor(getResources().getColorStateList(R.color.tab_indicator_text));
        // 12 dp of horizontal padding in pixels: at density 2.0 this is 24 px on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, 0, pad, 0);
        if (iconRes != 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = viewPager.getCurrentItem();
                viewPager.setCurrentItem(index);
                // ViewPager reports no page selection when the item does not change, so tapping
                // the current tab selects it directly to centre it again.
                if (old == index) {
                    selectTab(index, true);
                }
            }
        });
        // Equal width uses width 0 with weight 1, so the tabs divide the strip between them.
        // Otherwise each tab is as wide as its text and padding.
        tabLayout.addView(tab, averageWidth ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = tabLayout.getChildCount();
        boolean fill = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        // The viewport is filled only when the width is exact, so weighted tabs stretch across the
        // whole strip. With any other width mode the strip stays as wide as its tabs.
        setFillViewport(fill);
        for (int i = 0; i < count; i++) {
            // The cast holds because addTab only adds TextViews. Example: a width of 1080 px with
            // four tabs caps each tab at 540 px; with one or two tabs there is no cap.
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setMaxWidth(hasMaxWidth && count > 2 ? width / 2 : Integer.MAX_VALUE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        selectTab(item, false);
    }

    /** Marks the tab at index as selected and scrolls it into view; force does it even if it already is. */
    public void selectTab(int index, boolean force) {
        if (index == selectedIndex && !force) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == index);
        }
        final View tab = tabLayout.getChildAt(index);
        if (tab != null) {
            // The scroll is posted so that the tab's position and width come from a finished
            // layout. It centres the tab: left 600, tab 200, strip 1000 gives 600 - 400 = 200, and
            // HorizontalScrollView keeps the target inside its scroll range.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are marked again only when the index changes, but the outside listener hears
        // every selection.
        selectTab(position, false);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
