/*
 * Array adapter that hands the building of each cell's view to the item itself and passes along
 * the owning grid so cells can reach it. Count and items are read directly from the list given at
 * construction, which the grid clears and refills in place.
 */
package com.jalvidor.lib.ui.widget.ExpandGridView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 扩展收起GridView显示的adapter
 */

public class ExpandGridAdapter extends ArrayAdapter<BaseExpandGridData> {

    private Context mContext = null;
    /**
     * The same list instance the owning grid mutates, so size and contents always reflect what the
     * grid currently shows.
     */
    private List<BaseExpandGridData> mListData = null;
    private ExpandGridView mExpandGridView = null;

    public ExpandGridAdapter(Context context, int resource, List<BaseExpandGridData> listData, ExpandGridView expandGridView) {
        super(context, resource, listData);
        mContext = context;
        mListData = listData;
        mExpandGridView = expandGridView;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseExpandGridData item = getItem(position);
        // A null item only occurs for a position at or beyond the list size; in that case the
        // stock ArrayAdapter view is returned.
        if (item != null) {
            return item.bindView(position, convertView, parent, mExpandGridView);
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    public BaseExpandGridData getItem(int position) {
        if (position < mListData.size()) {
            return mListData.get(position);
        }
        return null;
    }

    @Override
    public int getPosition(BaseExpandGridData item) {
        return super.getPosition(item);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not the value the item's own getId returns.
        return position;
    }
}
