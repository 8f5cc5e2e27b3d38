/*
 * Keeps a horizontal and a vertical offset and picks one by orientation. It builds lists of PosTan
 * entries, each an item index with a distance, to find the item nearest targetOffset.
 * animateToPosition feeds per-frame deltas from a ValueAnimator into applyOffsetX or applyOffsetY
 * and requests a layout after each one; when the animation ends uncancelled with snapping on, it
 * notifies a PathSettledListener. onLayoutChildren and the scroll callbacks store the latest
 * Recycler and State for later helpers to read. Adapter change callbacks defer a full data-set
 * notification until RecyclerView has finished computing its layout.
 */
package com.jalvidor.base.view.layoutmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.view.layoutmanager.keyframes.PosTan;

import anim.PathItemAnimator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PathLayoutManager extends RecyclerView.LayoutManager {

    private PathItemAnimator itemAnimator;
    private PathLayoutManager.PathSettledListener listener;
    /**
     * Latest Recycler and State from layout or scroll calls, cleared on detach. A null state makes
     * smoothScrollToItem return early.
     */
    private RecyclerView.Recycler recycler;
    private RecyclerView.State state;
    private float[] pathPoints;

    /**
     * Offset along the path that findNearestPosition compares each PosTan distance against.
     */
    private float targetOffset;
    /**
     * fillForward and computeRange treat item i as lying at i * itemSpacing.
     */
    private int itemSpacing;
    private float offsetY;
    private float offsetX;

    private int pendingPosition;
    /**
     * Number of items past the anchor that fillForward lists, before the window is clamped to the
     * item count.
     */
    private int windowSize;
    /**
     * A value of 1 selects offsetX as the current offset; any other value selects offsetY.
     */
    private int orientation;
    private int anchorIndex;
    private long animDuration;

    private ValueAnimator animator;
    private boolean dragging;
    private boolean settling;
    private boolean initialized;
    /**
     * Set while an adapter notification waits behind a layout computation.
     */
    private volatile boolean awaitingLayout;
    private boolean snapEnabled;


    /**
     * Receives the position an animation reached, only when the animation ended without a cancel
     * and snapping is enabled.
     */
    public interface PathSettledListener {
        void onPathSettled(int position);
    }



    // Always throws: the path is not set.
    private void requirePath() {
        throw new NullPointerException("Path not set!");
    }

    /**
     * Re-checks every 5 ms while view.isComputingLayout() is true. awaitingLayout makes the adapter call run
     * once, and only after at least one deferral.
     */
    private void scheduleLayoutRetry(final RecyclerView view) {
        if (view.isComputingLayout()) {
            awaitingLayout = true;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleLayoutRetry(view);
                }
            }, 5L);
        } else if (awaitingLayout) {
            awaitingLayout = false;
            view.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Returns the index of the entry whose distance is closest to targetOffset, keeping the first
     * entry on ties. For example, distances 0, 100 and 200 with a target of 130 give the entry at
     * 100. A one-entry list skips the scan and falls back to that entry, and an empty list yields
     * -1.
     */
    private int findNearestPosition() {
        List<PosTan> list = buildPosTanList();
        int nearest = -1;
        if (list.size() > 1) {
            nearest = list.get(0).index;
            float minDist = Math.abs(list.get(0).distance - targetOffset);
            for (PosTan posTan : list) {
                float dist = Math.abs(posTan.distance - targetOffset);
                if (dist < minDist) {
                    minDist = dist;
                    nearest = posTan.index;
                }
            }
        }
        if (nearest < 0 && !list.isEmpty()) {
            nearest = list.get(0).index;
        }
        return nearest;
    }

    /**
     * Wraps the index into 0 to size-1; with size 5, both -3 and 7 give 2. With a size of 0, a
     * negative index loops forever and any other index divides by zero.
     */
    private int wrapIndex(int index, int size) {
        while (index < 0) {
            index += size;
        }
        return index % size;
    }

    private int computeScrollDistance(int position) {
        if (findPosTanByIndex(position) != null) {
            throw null;
        }
        int totalItems = getItemCount();
        int nearestIndex = findNearestPosition();
        int delta = 0;
        // Counts forward steps, with wrap-around, from the nearest item to the target. Nearest
        // item 8, target 1 and 10 items give 3. A target equal to the nearest item takes a full
        // lap and gives the item count.
        do {
            delta++;
        } while (wrapIndex(nearestIndex + delta, totalItems) != position);
        if (isCircular()) {
            Math.abs(nearestIndex - position);
        }
        currentOffset();
        throw null;
    }

    private int computeRange() {
        // Span from the first to the last item plus one; 5 items spaced 100 apart give 401.
        return getItemCount() * itemSpacing - itemSpacing + 1;
    }

    private List<PosTan> buildPosTanList() {
        requirePath();
        List<PosTan> list = new ArrayList<>();
        int count = getItemCount();
        if (isCircular()) {
            fillBackward(list, count);
        } else {
            fillForward(list, count);
        }
        return list;
    }

    private int computeLastOffset() {
        computeRange();
        throw null;
    }

    private float currentOffset() {
        return orientation == 1 ? offsetX : offsetY;
    }

    /**
     * Linear search of a freshly built list. Returns null when the index is not in the current
     * window.
     */
    private PosTan findPosTanByIndex(int index) {
        List<PosTan> list = buildPosTanList();
        for (int i = 0; i < list.size(); i++) {
            PosTan posTan = list.get(i);
            if (posTan.index == index) {
                return posTan;
            }
        }
        return null;
    }

    private void configureRecyclerView() {
        try {
            // Reads the RecyclerView stored in the LayoutManager field mRecyclerView by reflection. Any
            // failure is only logged, and it also skips the recycler.G call below.
            Field field = RecyclerView.LayoutManager.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) field.get(this);
            if (recyclerView != null) {
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                recyclerView.setHorizontalScrollBarEnabled(false);
                recyclerView.setVerticalScrollBarEnabled(false);
                // The item animator is only replaced when a different one is installed.
                if (recyclerView.getItemAnimator() != itemAnimator) {
                    recyclerView.setItemAnimator(itemAnimator);
                }
            }
            // Reads the recycler that onLayoutChildren stores before calling this method. The view
            // cache size is set to pendingPosition.
            recycler.setViewCacheSize(pendingPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillForward(List<PosTan> list, int itemCount) {
        // The anchor is the first item at or past the current offset; spacing 100 and offset 250
        // give item 3. If no item qualifies, anchorIndex keeps its previous value.
        for (int i = 0; i < itemCount; i++) {
            if (i * itemSpacing - currentOffset() >= 0) {
                anchorIndex = i;
                break;
            }
        }
        // The window is clamped to the item count from state, or from getItemCount() when no state is held
        // yet.
        int maxIndex = anchorIndex + windowSize;
        RecyclerView.State stateRef = state;
        int count = stateRef == null ? getItemCount() : stateRef.getItemCount();
        if (maxIndex > count) {
            maxIndex = count;
        }
        if (anchorIndex < maxIndex) {
            currentOffset();
            throw null;
        }
    }

    private void fillBackward(List<PosTan> list, int dataCount) {
        int startOffset = computeLastOffset();
        anchorIndex = startOffset - windowSize - 1;
        if (anchorIndex < startOffset) {
            int pathIndex = anchorIndex % dataCount;
            currentOffset();
            throw null;
        }
    }

    private boolean isCircular() {
        requirePath();
        throw null;
    }

    private void layoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!buildPosTanList().isEmpty()) {
            state.getItemCount();
        }
        removeAndRecycleAllViews(recycler);
    }

    private void animateToPosition(int position) {
        // Any running animation is cancelled first, so two animators never move the offset at the
        // same time.
        cancelAnimation();
        int start = 0;
        int end = computeScrollDistance(position);
        animator = ValueAnimator.ofFloat(start, end).setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float lastValue;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float delta = value - lastValue;
                if (canScrollHorizontally()) {
                    applyOffsetX(delta);
                } else {
                    applyOffsetY(delta);
                }
                requestLayout();
                lastValue = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also fires after a cancel, so this flag stops a cancelled run from
            // reporting a settled position.
            boolean cancelled;
            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && snapEnabled && listener != null) {
                    listener.onPathSettled(position);
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void applyOffsetY(float delta) {
        // The offset changes only when not dragging, or while settling.
        if (!dragging || settling) {
            offsetY += delta;
            throw null;
        }
    }

    private void applyOffsetX(float delta) {
        if (!dragging || settling) {
            offsetX += delta;
            throw null;
        }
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
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // With auto-measure off, RecyclerView calls onMeasure, which here keeps the LayoutManager
        // default.
        return false;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // Releases views and drops the path, recycler, state and animator. smoothScrollToItem then
        // does nothing until the next layout stores a state again.
        removeAndRecycleAllViews(recycler);
        pathPoints = null;
        this.recycler = null;
        state = null;
        cancelAnimation();
        animator = null;
    }

    @Override
    public void onItemsAdded(RecyclerView view, int positionStart, int itemCount) {
        // Each adapter change callback, including moves and both update forms, goes to
        // scheduleLayoutRetry.
        scheduleLayoutRetry(view);
    }

    @Override
    public void onItemsMoved(RecyclerView view, int positionStart, int itemCount, int payload) {
        scheduleLayoutRetry(view);
    }

    @Override
    public void onItemsRemoved(RecyclerView view, int positionStart, int itemCount) {
        scheduleLayoutRetry(view);
    }

    @Override
    public void onItemsUpdated(RecyclerView view, int positionStart, int itemCount) {
        scheduleLayoutRetry(view);
    }

    @Override
    public void onItemsUpdated(RecyclerView view, int positionStart, int itemCount, Object payload) {
        scheduleLayoutRetry(view);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With empty data, all views are recycled and the stored recycler and state stay
        // unchanged.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        this.recycler = recycler;
        this.state = state;
        // Configuration runs once per instance, because initialized is not reset on detach.
        if (!initialized) {
            configureRecyclerView();
            initialized = true;
        }
        detachAndScrapAttachedViews(recycler);
        layoutChildren(recycler, state);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                   int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    public void smoothScrollToItem(int position) {
        // Out-of-range positions, and calls made before any layout or scroll has stored a State,
        // return without effect.
        if (position <= -1 || position >= getItemCount() || state == null) {
            return;
        }
        requirePath();
        animateToPosition(position);
    }

    @Override
    public void onScrollStateChanged(int newState) {
        // dragging becomes true only in the settling state.
        dragging = newState == RecyclerView.SCROLL_STATE_SETTLING;
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // When idle with snapping on, animates to the item nearest targetOffset. A drag
                // cancels any running animation.
                if (snapEnabled) {
                    smoothScrollToItem(findNearestPosition());
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                cancelAnimation();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.recycler = recycler;
        this.state = state;
        requirePath();
        detachAndScrapAttachedViews(recycler);
        float pre = offsetY;
        applyOffsetY(dy);
        layoutChildren(recycler, state);
        // RecyclerView treats the return value as the distance consumed: 0 when the offset did not
        // move, otherwise the full dy.
        return pre == offsetY ? 0 : dy;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.recycler = recycler;
        this.state = state;
        requirePath();
        detachAndScrapAttachedViews(recycler);
        float pre = offsetX;
        applyOffsetX(dx);
        layoutChildren(recycler, state);
        return pre == offsetX ? 0 : dx;
    }
}
