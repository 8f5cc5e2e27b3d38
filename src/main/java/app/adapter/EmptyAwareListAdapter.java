/*
 * Extends BaseListAdapter with an empty mode in which the list shows a single "no data" row
 * instead of the items. setEmptyMode switches a view-type field and refreshes the list. getCount,
 * getItemViewType and getView all read that field, and two view types keep the placeholder and
 * normal rows in separate recycling pools.
 */
package app.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;

import java.util.List;

/**
 * 空状态时，会只显示空页面
 */
public abstract class EmptyAwareListAdapter<T> extends BaseListAdapter<T> {

    /**
     * View type 1 marks the placeholder; type 0 is every normal row.
     */
    private static int emptyViewType = 1;

    private int currentViewType = 0;
    
    public EmptyAwareListAdapter(List<T> list) {
        super(list);
    }

    /**
     * 是否为空状态
     * @param isEmpty true 为空, false 不为空
     */
    public void setEmptyMode(boolean isEmpty) {
        if (isEmpty) {
            currentViewType = emptyViewType;
        } else {
            currentViewType = 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (currentViewType == emptyViewType) {
            return 1;
        }
        return super.getCount();
    }

    /**
     * Every position returns the current mode's type, so the ListView only hands back a recycled
     * view of the matching kind.
     */
    @Override
    public int getItemViewType(int position) {
        return currentViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (currentViewType == emptyViewType) {
            // Built in code instead of inflated. The 20dp drawable padding is converted to pixels
            // with the display metrics, and a recycled placeholder is returned as is.
            if (convertView == null) {
                TextView empty = new TextView(parent.getContext());
                convertView = empty;
                empty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
                empty.setText(R.string.no_data);
                empty.setTextColor(parent.getContext().getResources().getColor(R.color.module_moment_list_time));
                empty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

                empty.setCompoundDrawablePadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        20, EnvironmentUtils.getResources().getDisplayMetrics())
                ); // 20dp
                empty.setGravity(Gravity.CENTER);
                int padding = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.module_lg_empty_padding);
                empty.setPadding(0, padding, 0, padding);
                empty.setBackgroundResource(R.drawable.transparent);
            }
            return convertView;
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
