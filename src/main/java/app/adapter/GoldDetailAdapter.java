/*
 * Renders gold reward history rows in item_reward_detail. Each row has a title joining type and
 * item name, a time trimmed at its last colon, and a signed amount colored by direction. The
 * context is kept for color and string lookups.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.GoldItem;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

import java.util.List;

public class GoldDetailAdapter extends BaseListAdapter<GoldItem> {
	private Context context;

	public GoldDetailAdapter(Context context, List<GoldItem> data) {
		super(data);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_reward_detail;
	}

	@Override
	protected void bindView(ViewHolder holder, GoldItem item, int position) {
		TextView titleView = holder.getTextView(R.id.tv_title);
		String item_type = item.getType();
		// A non-empty type is followed by two spaces before the name. For example, type "Sign" and
		// name "Daily" give "Sign  Daily", and an empty type shows only the name.
		item_type = StringUtils.isEmpty(item_type) ? "" : item_type + "  ";
		titleView.setText(item_type + item.getItem_name());

		String item_time = item.getItem_time();
		if (!TextUtils.isEmpty(item_time)) {
			int i = item_time.lastIndexOf(":");
			// Cuts at the last colon, so "10:30:15" becomes "10:30". With no colon, a colon at
			// index 0, or an empty time, tv_time is not set.
			if (i != -1 && i > 0) {
				item_time = item_time.substring(0, i);
				holder.getTextView(R.id.tv_time).setText(item_time);
			}
		}

		TextView tv_num = holder.getTextView(R.id.tv_num);
		String item_gold = item.getItem_gold();
		// Any minus sign marks a deduction, which is shown as is in the gray text color. Other
		// values get an explicit plus and the orange color, so "5" shows as "+5" followed by the
		// gold unit string.
		if (item_gold.contains("-")) {
			tv_num.setTextColor(context.getResources().getColor(R.color.z_2_text_color));
			tv_num.setText(item_gold + context.getString(R.string.text_gold));

		} else {
			tv_num.setTextColor(context.getResources().getColor(R.color.reward_orange));
			tv_num.setText("+" + item_gold + context.getString(R.string.text_gold));
		}
	}
}
