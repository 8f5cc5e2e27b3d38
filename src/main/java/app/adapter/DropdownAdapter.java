/*
 * Backs a single-choice dropdown list in which each row shows a string, and a check mark appears
 * on the row whose index matches the index given to setItems. When the parent list is not in
 * pull-to-load mode and the rows are shorter than the list, the last row shows a footer view that
 * fills the remaining height. A click on that footer reaches the OnEmptyAreaClickListener through
 * this adapter's onClick.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.ms.R;

import java.util.LinkedList;

public class DropdownAdapter extends BaseAdapter implements View.OnClickListener {

    private LinkedList<String> items;
    private OnEmptyAreaClickListener listener;
    private int selectedIndex;

    public interface OnEmptyAreaClickListener {
        void onEmptyAreaClick();
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list do
     * not show until setItems runs again. This method does not notify the list, so the caller must
     * trigger the refresh.
     */
    public void setItems(LinkedList<String> list, int index) {
        if (items == null) {
            items = new LinkedList<>();
        }
        items.clear();
        items.addAll(list);
        selectedIndex = index;
    }

    public void setOnEmptyAreaClickListener(OnEmptyAreaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean needFootSpace = false;
        boolean isPullLoad = false;
        View root = null;
        RelativeLayout itemRoot = null;
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            itemRoot = (RelativeLayout) li.inflate(R.layout.choice_or_filter_item, parent, false);
            root = itemRoot;
        } else {
            root = convertView;
            itemRoot = (RelativeLayout) convertView;
        }
        // Tags the row with its position on every bind, because a recycled row shows a different
        // entry each time.
        itemRoot.setTag(R.id.tv_position, position);

        // Pull-to-load mode is read only from an XListView parent. Any other parent counts as not
        // loading, so the footer logic runs.
        if (parent instanceof XListView) {
            isPullLoad = ((XListView) parent).getPullLoadEnable();
        }
        View lastView = itemRoot.findViewById(R.id.lastView);
        if (!isPullLoad) {
            int len = getCount();
            // on the last row, fill the list height left below the rows with a clickable empty area
            if (position + 1 == len) {
                int listHeight = parent.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemRoot
                        .findViewById(R.id.dropdown_row).getLayoutParams();
                // Estimates the total height as the row height times the count. For example, 4
                // rows of 120 px give 480, so in a 1000 px list the footer gets 1000 - 480 = 520
                // px.
                int listHeightCompute = params.height * len;

                if (listHeightCompute < listHeight) {
                    needFootSpace = true;

                    if (lastView.getVisibility() != View.VISIBLE) {
                        lastView.setVisibility(View.VISIBLE);
                    }

                    //重设高度并赋值
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) lastView.getLayoutParams();
                    layoutParams.height = listHeight - listHeightCompute;
                    lastView.setLayoutParams(layoutParams);
                    lastView.setOnClickListener(this);
                }
            }
        }

        // Every row that does not get the footer hides it and drops its click listener, since a
        // recycled view that was once the last row may still carry both.
        if (!needFootSpace) {
            if (lastView.getVisibility() != View.GONE) {
                lastView.setVisibility(View.GONE);
            }
            lastView.setOnClickListener(null);
        }

        TextView contentText = (TextView) itemRoot.findViewById(R.id.sort_type_text);
        ImageView isChecked = (ImageView) itemRoot.findViewById(R.id.is_checked);

        contentText.setText(items.get(position));
        // The check mark switches between VISIBLE and INVISIBLE rather than GONE, so its space
        // stays reserved and the row layout does not shift.
        if (position == selectedIndex) {
            if (isChecked.getVisibility() != View.VISIBLE) {
                isChecked.setVisibility(View.VISIBLE);
            }
            itemRoot.setSelected(true);
        } else {
            if (isChecked.getVisibility() != View.INVISIBLE) {
                isChecked.setVisibility(View.INVISIBLE);
            }
            itemRoot.setSelected(false);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        // Only the footer view gets this adapter as its click listener. Without a registered
        // listener, the click does nothing.
        if (v.getId() == R.id.lastView) {
            if (listener != null) {
                listener.onEmptyAreaClick();
            }
        }
    }

}
