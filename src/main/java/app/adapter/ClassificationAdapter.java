/*
 * Adapts a list of Classification entries for an AdapterView and shows each entry's name in one
 * text view per row. getCount and getItem accept a null list and then report no rows. getView
 * reuses recycled rows through a holder stored as the view's tag, so findViewById runs only when a
 * row is first inflated.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.ms.R;

import java.util.List;

public class ClassificationAdapter extends BaseAdapter {
	
    private Context context = null;
    private List<Classification> classifications = null;

    public ClassificationAdapter(Context ctx, List<Classification> list){
        this.context = ctx;
        this.classifications =  list;
    }

	public int getCount() {
		return (classifications == null) ? 0 : classifications.size();
	}

	public Object getItem(int idx) {
		// An index at or past the end yields null; getView then leaves that row's text unchanged.
		return (classifications == null || idx >= classifications.size()) ? null : classifications.get(idx);
	}

	public long getItemId(int idx) {
		return idx;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ClassificationHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate( R.layout.bg_classification_item, null);
            holder = new ClassificationHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
			// The holder is attached here so that a recycled view handed back as convertView can
			// be read at the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ClassificationHolder)convertView.getTag();
		}

        Classification classification = (Classification)getItem(position);
        if (null != classification) {
            holder.nameView.setText(classification.name);
        }

		return convertView;
	}
    
	private class ClassificationHolder{
        TextView nameView;
	}
}
