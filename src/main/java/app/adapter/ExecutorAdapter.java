/*
 * Lists tutor users as rows with a name and a check icon that reflects each user's status. Rows
 * are reused through a holder kept as the view's tag, so the icon and name views are looked up
 * only once per inflated row.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.ui.teacher.TutorUserItemEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;

public class ExecutorAdapter extends BaseAdapter {

	private ArrayList<TutorUserItemEn> items = new ArrayList<TutorUserItemEn>();

	private Context context;

	public ExecutorAdapter(Context context, ArrayList<TutorUserItemEn> executoritems) {
		this.context = context;
		this.items = executoritems;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public TutorUserItemEn getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup arg2) {
		ExecutorHolder holder;
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.sue_task_course_executor_item, null);
			holder = new ExecutorHolder();
			holder.checkIcon = (ImageView) convertview.findViewById(R.id.iv_check);
			holder.nameView = (TextView) convertview.findViewById(R.id.tv_executor_name);
		} else {
			holder = (ExecutorHolder) convertview.getTag();
		}
		TutorUserItemEn executorItemEn = getItem(position);
		// Status 1 means checked and any other value means unchecked; both cases set the image so
		// a recycled row never keeps the previous user's state.
		if (executorItemEn.getStatue() == 1) {
			holder.checkIcon.setImageResource(R.drawable.list_item_check);
		} else {
			holder.checkIcon.setImageResource(R.drawable.list_item_no_check);
		}
		// Concatenating with an empty string makes a null name appear as the text "null" instead
		// of passing null to setText.
		holder.nameView.setText("" + executorItemEn.getUser_name());
		// Setting the holder as the tag here is what lets the else branch above find it when this
		// view comes back as convertView.
		convertview.setTag(holder);
		return convertview;
	}

	private class ExecutorHolder {
		ImageView checkIcon;
		TextView nameView;
	}
}
