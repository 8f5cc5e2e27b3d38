/*
 * Places adapter items at a fixed table of 30 anchor points, with no scrolling in either
 * direction. Each point is scaled and then shifted by offsetLeft and offsetTop. The item is
 * centered horizontally on the point, with its bottom edge on it. Positions from 30 on are still
 * fetched and added, but they are neither measured nor laid out.
 */
package com.jalvidor.base.view.layoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.lib.log.FLog;

import app.util.IntPair;

import java.util.ArrayList;
import java.util.List;

public class PathPointLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Anchor points in item order, one per position; index 0 belongs to the first item.
     */
    private List<IntPair> points;
    /**
     * Offsets are added after the point is scaled, so they are not scaled themselves.
     */
    private int offsetLeft = 50;
    private int offsetTop = 300;
    private float scale = 1.0f;

    public PathPointLayoutManager() {
        initPoints();
    }

    private void initPoints() {
        points = new ArrayList<>();
        points.add(new IntPair(486, 26));
        points.add(new IntPair(337, 67));
        points.add(new IntPair(185, 69));
        points.add(new IntPair(30, 151));
        points.add(new IntPair(111, 261));
        points.add(new IntPair(258, 242));
        points.add(new IntPair(405, 215));
        points.add(new IntPair(470, 317));
        points.add(new IntPair(373, 431));
        points.add(new IntPair(207, 426));
        points.add(new IntPair(61, 462));
        points.add(new IntPair(137, 617));
        points.add(new IntPair(303, 601));
        points.add(new IntPair(448, 584));
        points.add(new IntPair(545, 685));
        points.add(new IntPair(469, 831));
        points.add(new IntPair(327, 792));
        points.add(new IntPair(171, 770));
        points.add(new IntPair(40, 835));
        points.add(new IntPair(121, 980));
        points.add(new IntPair(327, 965));
        points.add(new IntPair(489, 1006));
        points.add(new IntPair(437, 1168));
        points.add(new IntPair(247, 1140));
        points.add(new IntPair(125, 1124));
        points.add(new IntPair(37, 1183));
        points.add(new IntPair(125, 1320));
        points.add(new IntPair(266, 1294));
        points.add(new IntPair(408, 1322));
        points.add(new IntPair(534, 1336));
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Replaces the offsets and the scale together and requests a single relayout.
     */
    public void setOffsetAndScale(int left, int top, float s) {
        offsetLeft = left;
        offsetTop = top;
        scale = s;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An empty adapter returns before scrapping, leaving any attached views in place.
        if (getItemCount() == 0) return;
        detachAndScrapAttachedViews(recycler);
        FLog.e("local", "scale = " + scale);
        FLog.e("local", "left = " + offsetLeft + " top = " + offsetTop);
        {
            detachAndScrapAttachedViews(recycler);
            for (int i = 0; i < getItemCount(); i++) {
                View view = recycler.getViewForPosition(i);
                addView(view);

                layoutAtPoint(view, i);
            }
        }
    }

    private void layoutAtPoint(View v, int i) {
        // Positions 30 and above stop here, which keeps points.get inside the 30-entry table.
        if(i >= 30) return;
        measureChildWithMargins(v, 0, 0);
        //计算xy坐标
        IntPair pair = points.get(i);
        int w = getDecoratedMeasuredWidth(v);
        int h = getDecoratedMeasuredHeight(v);
        // Example: x 200 at scale 0.5, width 80 and offsetLeft 50 gives 100 - 40 + 50 = 110. y 400
        // at the same scale, height 60 and offsetTop 300 gives 200 - 60 + 300 = 440, so the bottom
        // edge lands on the scaled point.
        int x = (int) (pair.getFirst() * scale) - w / 2 + offsetLeft;
        int y = (int) (pair.getSecond() * scale) - h + offsetTop;

        FLog.e("locate", "x = " + x + " y = " + y + "view w = " + w + " h = " + h);
        layoutDecoratedWithMargins(v, x, y, x + w, y + h);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }



}
