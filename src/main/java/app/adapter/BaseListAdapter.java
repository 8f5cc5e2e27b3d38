/*
 * Provides a generic list adapter base: subclasses supply a row layout id and a bindView routine,
 * while this class handles a possibly null data list and view recycling. getView inflates the
 * layout only when no recycled view is offered, wraps the row with ViewHolder.from, and then hands
 * it to bindView together with the item and position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;
    private int layoutId;

    public BaseListAdapter(List<T> data) {
        items = data;
        // Called during construction, before any subclass field is assigned, so getLayoutId
        // implementations must not read subclass state.
        layoutId = getLayoutId();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView ==null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent,false);
        }
        T item = getItem(position);
        ViewHolder holder = ViewHolder.from(convertView);
        bindView(holder, item, position);
        return holder.getRootView();
    }

    protected abstract void bindView(ViewHolder holder, T t, int pos);

    protected abstract int getLayoutId();

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }
}
