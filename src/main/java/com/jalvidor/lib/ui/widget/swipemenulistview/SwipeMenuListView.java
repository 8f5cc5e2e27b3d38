/*
 * Wraps the given adapter so every row is a horizontal RowLayout. Each row holds the adapter's
 * view at full list width, with the menu buttons laid out past its right edge. onTouchEvent
 * follows one gesture: down picks the row under the finger and closes any other open row, a mostly
 * horizontal move beyond the touch slop scrolls that row to reveal its menu, and lifting snaps it
 * open or shut. openRow is the one row left open, and touchedRow is the row of the current
 * gesture. A button tap reports the row position, menu and button index to the listener, and
 * closes the row unless the listener returns true.
 */
package com.jalvidor.lib.ui.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose rows slide left to show the buttons the menu creator gives them; a tap on a
 * button tells the listener the row, the menu and the button's index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns false to close the menu afterwards. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Distance in pixels a finger must move before a drag counts as a swipe rather than a tap.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private RowLayout touchedRow;
    private RowLayout openRow;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Every adapter is wrapped so rows come back as RowLayouts; null is passed through to
        // clear the list.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                int pos = pointToPosition((int) downX, (int) downY);
                // pointToPosition gives an adapter position, while child views are indexed from
                // the first visible one, hence the subtraction.
                View child = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
                touchedRow = child instanceof RowLayout ? (RowLayout) child : null;
                // Touching any other row, or empty space, shuts the open menu, so at most one menu
                // stays open.
                if (openRow != null && openRow != touchedRow) {
                    openRow.close();
                    openRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A swipe starts only once the horizontal move passes the slop and outweighs the
                // vertical move, which leaves vertical drags to the list's own scrolling.
                if (touchedRow != null && !swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                }
                if (swiping) {
                    // A leftward drag gives a negative dx, so -dx is how far to scroll, and an
                    // open row starts from its menu width. Example: with a 200 px menu on an open
                    // row, a finger moving 50 px right gives dx 50 and slide(150), leaving 150 px
                    // of menu showing. Returning true keeps the list from scrolling during the
                    // swipe.
                    touchedRow.slide(-dx + (touchedRow == openRow ? touchedRow.menuWidth() : 0));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Snaps on release: past half the menu width the row opens, otherwise it
                    // closes. With a 200 px menu a scroll of 120 opens and 90 closes. The event is
                    // consumed, so the release does not reach the list as an item click.
                    if (touchedRow.getScrollX() > touchedRow.menuWidth() / 2) {
                        touchedRow.open();
                        openRow = touchedRow;
                    } else {
                        touchedRow.close();
                        openRow = null;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view, and the menu buttons off to its right. */
    private class RowLayout extends LinearLayout {
        final LinearLayout menuView;
        final View content;
        /**
         * Adapter position of the row, set again each time getView binds it, so button taps report
         * the current position.
         */
        int position;

        RowLayout(Context context, View content, final SwipeMenu menu) {
            super(context);
            this.content = content;
            setOrientation(HORIZONTAL);
            menuView = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener keepOpen is false, so the row closes after every tap.
                        boolean keepOpen = menuItemClickListener != null
                                && menuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            close();
                        }
                    }
                });
                menuView.addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        /**
         * Width of the laid-out button strip; it is 0 before the row has been laid out.
         */
        int menuWidth() {
            return menuView.getWidth();
        }

        void slide(float x) {
            // Clamps the scroll between 0 and the menu width, so dragging past either end stops at
            // fully closed or fully open.
            scrollTo((int) Math.max(0, Math.min(menuWidth(), x)), 0);
        }

        void open() {
            scrollTo(menuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Forces the content to the row's exact width, so the menu has no room in view and
            // sits past the right edge, shown only by scrolling. The content's params are replaced
            // only when the width differs, which avoids a new layout request on every measure.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            if (lp == null || lp.width != width) {
                content.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            // The menu is measured again after the row, with an unspecified width so its width is
            // the buttons' total rather than what the row's exact width left for it. Its height is
            // set to the row's height so each button fills it.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /** Wraps each row of the screen's adapter with its swipe menu. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
            // Forwards change and invalidation notices from the wrapped adapter, so the list
            // refreshes when that adapter's data changes.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            // View types pass through unchanged, so the list only hands back rows that held the
            // same type of content.
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : null;
            // The inner adapter gets the previous content view to recycle, not the RowLayout
            // around it.
            View content = inner.getView(position, row == null ? null : row.content, parent);
            // A row is kept only when the inner adapter reused its content. Otherwise a new row
            // with a freshly created menu is built around the returned view.
            if (row == null || content != row.content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new RowLayout(getContext(), content, menu);
            }
            row.position = position;
            // Recycled rows may have been left open, so each bound row starts closed.
            row.close();
            return row;
        }
    }
}
