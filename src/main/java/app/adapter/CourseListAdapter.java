/*
 * Lists teaching-content items as rows with a title and a check icon that reflects each item's
 * status. getView inflates a row only when no recycled view is given. The holder with the icon and
 * title views is stored as the view's tag and read back on reuse.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.ui.teacher.TeachContentItemEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;

public class CourseListAdapter extends BaseAdapter {

	private ArrayList<TeachContentItemEn> items = new ArrayList<TeachContentItemEn>();

	private Context context;

	public CourseListAdapter(Context context, ArrayList<TeachContentItemEn> courseitems) {
		this.context = context;
		this.items = courseitems;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public TeachContentItemEn getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertview, ViewGroup arg2) {
		CourseHolder holder;
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.sue_task_course_list_item, null);
			holder = new CourseHolder();
			holder.checkIcon = (ImageView) convertview.findViewById(R.id.iv_check);
			holder.titleView = (TextView) convertview.findViewById(R.id.tv_course_title);
		} else {
			holder = (CourseHolder) convertview.getTag();
		}
		TeachContentItemEn teachContentItemEn = getItem(position);
		// Status 1 shows the checked drawable and any other value the unchecked one; both branches
		// set the image because a recycled row may still show the other state.
		if (teachContentItemEn.getStatue() == 1) {
			holder.checkIcon.setImageResource(R.drawable.list_item_check);
		} else {
			holder.checkIcon.setImageResource(R.drawable.list_item_no_check);
		}
		holder.titleView.setText(teachContentItemEn.getName());
		// The tag is set on every call; for a newly inflated view this is the first time, and the
		// else branch above depends on it when the view is recycled.
		convertview.setTag(holder);
		return convertview;
	}

	private class CourseHolder {
		ImageView checkIcon;
		TextView titleView;
	}
}
