/*
 * Lays out every adapter item once, in position order, with no scrolling in either direction. A
 * cursor starts at one third of the width and at startTop. Each item is placed with its top-left
 * corner at the cursor, and then the cursor moves by an amount set by the item's view type and the
 * scale. Items of type 99 are not placed at the cursor; they are centered above a child that is
 * already placed. The scale is applied to the views as a visual scale and to the cursor steps,
 * while the laid-out bounds use the unscaled size.
 */
package com.jalvidor.base.view.layoutmanager;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.lib.util.EnvironmentUtils;

public class BlockLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Only used to set the first cursor x to a third of this width.
     */
    private int width;
    private int startTop;
    private int cursorX = 0;
    private int cursorY = 0;

    /**
     * Vertical space of 25 dp in pixels, left between a type 99 item and the child it sits above.
     */
    private int margin;
    /**
     * Reset to 12 on every layout pass, then raised per view type once the position passes 7.
     */
    private int itemGap = 12;

    public BlockLayoutManager(Context context, int width, int startTop, boolean vertical, float scale) {
        this.width = width;
        this.startTop = startTop;
        this.scale = scale;
        this.margin = EnvironmentUtils.dip2px(25f);
    }

    public void setStartTop(int top) {
        this.startTop = top;
        requestLayout();
    }


    private float scale = 1.0f;
    /**
     * Set after a type 2 or type 4 item. The next item placed at the cursor then gets elevation
     * -10 on API 21 and above, and the flag is cleared.
     */
    private boolean needShadow = false;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An empty adapter returns before scrapping, so any attached views are left as they are.
        if (getItemCount() == 0) return;
        detachAndScrapAttachedViews(recycler);
        // The cursor, gap and shadow flag are reset on each pass, so every relayout produces the
        // same positions.
        cursorX = width / 3;
        cursorY = startTop;
        itemGap = 12;
        needShadow = false;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            layoutItem(view, i);
        }
    }

    private void layoutItem(View item, int i) {
        measureChildWithMargins(item, 0, 0);
        int w = getDecoratedMeasuredWidth(item);
        int h = getDecoratedMeasuredHeight(item);

        // Cursor steps use the scaled size; for example, a 200 px item at scale 0.5 counts as 100
        // px.
        int scaledW = (int) (getDecoratedMeasuredWidth(item) * scale);
        int scaledH = (int) (getDecoratedMeasuredHeight(item) * scale);


        int type = getItemViewType(item);

        item.setScaleX(scale);
        item.setScaleY(scale);
        //type 去数据中抽取
        //计算第i个布局
        if(type == 99){
            //布局在第(i - 60) * 2个子项的上方居中
           View pre =  getChildAt((i - 60) * 2);
           // The bottom edge sits margin above the reference child's bottom, and the left edge is
           // that child's center minus half this item's width. The cursor is not moved.
           int top = pre.getBottom() - h - margin;
           int left = pre.getLeft() + (pre.getRight() - pre.getLeft()) / 2 - w / 2;

           layoutDecoratedWithMargins(item, left, top, left + w, top + h);
            return;
        }

        layoutDecoratedWithMargins(item, cursorX, cursorY, cursorX + w, cursorY + h);

        if(needShadow){
            if(Build.VERSION.SDK_INT >= 21) item.setElevation(-10);
            needShadow = false;
        }

        switch (type) {
            case 0:
                // Example for type 0 at position 10, scale 1 and size 200x120: the gap becomes 20,
                // so the cursor moves left 120 and down 60.
                if (i > 7) {
                    itemGap = (int) (20 * scale);
                }
                cursorX -= scaledW / 2 + itemGap;
                cursorY += scaledH / 3 + itemGap;
                break;
            case 1:
                if (i > 7) {
                    itemGap = (int) (15 * scale);
                }
                // Past position 30 this check overrides the one above, so the gap becomes 20 times
                // the scale.
                if (i > 30) {
                    itemGap = (int) (20 * scale);
                }
                cursorX += scaledW / 2 + itemGap;
                cursorY += scaledH / 3 + itemGap;
                break;
            case 2:
                if (i > 7) {
                    itemGap = (int) (20 * scale);
                }
                needShadow = true;
                cursorX += scaledW / 2 + itemGap;
                cursorY -= scaledH / 3 + itemGap;
                break;
            case 3:
                if (i > 7) {
                    itemGap = (int) (15 * scale);
                }
                // Example at scale 1, a position past 7 and a height of 120: the gap is 15, so the
                // cursor moves left 45 and down 90.
                cursorX -= itemGap * 3;
                cursorY += scaledH - itemGap * 2;
                break;
            case 4:
                if (i > 7) {
                    itemGap = (int) (20 * scale);
                }
                needShadow = true;
                cursorX -= scaledW / 2 + itemGap;
                cursorY -= scaledH / 3 + itemGap;
                break;
        }
    }

}
