/*
 * Lists categories as rows with a title and a checkbox that together act as a single choice.
 * Tapping any checkbox marks only that row's category as checked in the shared list, then rebinds
 * all rows. Checked state lives in each CategoryEn.isChecked, so rows show the model rather than
 * the checkbox's own toggled state.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.CategoryListEn;
import com.jalvidor.ms.R;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {

    private Context context;
    private List<CategoryListEn.CategoryEn> items;

    public EvaluateAdapter(Context context, List<CategoryListEn.CategoryEn> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CategoryListEn.CategoryEn category = (CategoryListEn.CategoryEn) getItem(position);
        String categoryTitle = category.title;
        ViewHolder viewHolder;
        // A new row inflates its views and caches them in a ViewHolder stored as the view's tag,
        // and recycled views return that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.evaluate_template_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_evaluate);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_evaluate);
            RelativeLayout rl_evaluate = (RelativeLayout) convertView.findViewById(R.id.rl_evaluate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every call, so a recycled row's checkbox captures this call's
        // position rather than the position of the row it was first built for.
        viewHolder.checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the clicked item stays checked
                for (int i = 0; i < items.size(); i++) {
                    // Example: with three items, a tap on position 1 leaves isChecked as false,
                    // true, false.
                    items.get(i).isChecked = (position == i);
                }

                notifyDataSetChanged();
            }
        });

        viewHolder.textView.setText(categoryTitle);
        viewHolder.checkBox.setChecked(category.isChecked);
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
        CheckBox checkBox;
    }
}
