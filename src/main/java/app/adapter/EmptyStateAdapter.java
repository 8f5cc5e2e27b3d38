/*
 * Shows either the normal list rows from the base adapter or, once marked empty, a single centered
 * "no data" row with an icon. setEmpty flips the shared viewType field and refreshes the list.
 * getCount, getItemViewType and getView all branch on that one field, so the whole list is in one
 * mode at a time.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;

import java.util.List;

public abstract class EmptyStateAdapter<T> extends BaseListAdapter<T> {

    /**
     * Value of viewType in empty mode; 0 means normal rows.
     */
    private static int EMPTY_MODE = 1;

    /**
     * Current mode for every position at once, read by getCount, getItemViewType and getView.
     */
    private int viewType = 0;

    public EmptyStateAdapter(List<T> data) {
        super(data);
    }

    /**
     * 设置当前状态
     *
     * @param isempty 是否为空
     */
    public void setEmpty(boolean isempty) {
        if (isempty) {
            viewType = EMPTY_MODE;
        } else {
            viewType = 0;
        }
        // Refresh so the ListView asks again for the count and view types under the new mode.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (viewType == EMPTY_MODE) {
            // Exactly one row, so the placeholder shows even if the backing list still holds
            // items.
            return 1;
        }
        return super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the current mode. Recycled views are then only offered to rows of
        // the same mode, so in empty mode convertView is always the TextView built below.
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (viewType == EMPTY_MODE) {
            // Built only once; a recycled convertView is already set up.
            if (null == convertView) {
                TextView text = new TextView(parent.getContext());
                convertView = text;
                text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
                text.setText(R.string.no_data);
                text.setTextColor(parent.getContext().getResources().getColor(R.color.module_moment_list_time));
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                text.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        20, EnvironmentUtils.getResources().getDisplayMetrics()));
                text.setGravity(Gravity.CENTER);
                WindowManager wm = (WindowManager) EnvironmentUtils.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                Point outSize = new Point();
                wm.getDefaultDisplay().getSize(outSize);
                // Top padding is a quarter of the display height, e.g. 1920 px tall gives 480 px,
                // which pushes the icon and text down the screen.
                text.setPadding(0, outSize.y / 4, 0, 0);
                text.setBackgroundResource(R.drawable.transparent);
            }
            return convertView;
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // Covers both values viewType can take: 0 for normal and 1 for empty.
        return 2;
    }
}
