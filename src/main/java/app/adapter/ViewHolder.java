/*
 * Caches child views of one row by id so repeated lookups skip findViewById. from stores the
 * holder in the row's tag, so that tag must not be used for anything else; a tag of another type
 * makes the cast throw ClassCastException.
 */
package app.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
    private final SparseArray<View> views;
    private View rootView;

    private ViewHolder(View view) {
        rootView = view;
        views = new SparseArray<View>();
    }

    public static ViewHolder from(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    public View getRootView() {
        return rootView;
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return getView(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return getView(id);
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    @SuppressWarnings("unchecked")
    public <E extends View> E getView(int id) {
        E view = (E) views.get(id);
        if (view == null) {
            view = (E) rootView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
