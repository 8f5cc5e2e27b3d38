/*
 * Shows PermissionItem rows in a ListView-style widget. The caller pushes data in through
 * updateItems. getView inflates a row only when there is no recycled view, and caches the row's
 * three TextViews in a ViewHolder stored as the view tag. Title and intro colors follow the
 * day/night mode reported by BaseActivity.isNight(). The status text uses each item's own color.
 */
package app.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionListAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the rows, so later changes to the caller's list do not change what
     * is shown.
     */
    private List<PermissionItem> items = new ArrayList<PermissionItem>();
    private LayoutInflater inflater;

    public PermissionListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows by clearing this list and copying the new ones in. A null argument leaves
     * the adapter with no rows.
     */
    public void updateItems(List<PermissionItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when updateItems changes the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is built only when nothing is recycled. The holder is created once and kept in
        // the view tag so later binds skip findViewById.
        if (convertView == null && inflater != null) {
            convertView = inflater.inflate(R.layout.maincomponent_permission_list_item, null);
            holder = new ViewHolder();
            holder.introView = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.setView = (TextView) convertView.findViewById(R.id.tv_set);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            // The day color is used unless night mode is on. The same choice runs again on every
            // bind below.
            holder.titleView.setTextColor(!BaseActivity.isNight() ?
                    holder.titleView.getResources().getColor(R.color.permission_item_day) :
                    holder.titleView.getResources().getColor(R.color.permission_item_night));
            holder.introView.setTextColor(!BaseActivity.isNight() ?
                    holder.titleView.getResources().getColor(R.color.permission_item_day) :
                    holder.titleView.getResources().getColor(R.color.permission_item_night));
            convertView.setTag(holder);
        } else if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike getItem, this does no bounds check, so the position must be below getCount().
        PermissionItem item = items.get(position);

        // Binding is skipped when no holder could be obtained. In that case the unbound view is
        // returned as it is.
        if(holder != null && item != null){
            holder.titleView.setText(item.getStrTitle());
            holder.introView.setText(item.getStrIntro());
            holder.setView.setText(item.getStrSet());
            // The item's color is already resolved, so it is applied with no resource lookup.
            holder.setView.setTextColor(item.getColor());
            // The theme colors are applied again on each bind, so a recycled row follows the
            // current night mode rather than the mode it was inflated in.
            holder.titleView.setTextColor(!BaseActivity.isNight() ?
                    holder.titleView.getResources().getColor(R.color.permission_item_day) :
                    holder.titleView.getResources().getColor(R.color.permission_item_night));
            holder.introView.setTextColor(!BaseActivity.isNight() ?
                    holder.titleView.getResources().getColor(R.color.permission_item_day) :
                    holder.titleView.getResources().getColor(R.color.permission_item_night));
        }

        return convertView;
    }

    /**
     * Caches the row's views so recycled rows can be rebound without looking them up again.
     */
    static class ViewHolder {
        public TextView titleView;
        public TextView introView;
        public TextView setView;
    }
}
