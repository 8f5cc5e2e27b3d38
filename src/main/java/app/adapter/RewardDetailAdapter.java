/*
 * Renders credit history rows in item_reward_detail. Each row has a title built from remark and
 * reason, a time trimmed at its last colon, and a credit amount whose sign picks the color. Whole
 * numbers are printed without a trailing ".0".
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.CreditItem;
import com.jalvidor.ms.R;

import java.util.List;

public class RewardDetailAdapter extends BaseListAdapter<CreditItem>{
	private Context context;

	public RewardDetailAdapter(Context context, List<CreditItem> data) {
	    super(data);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_reward_detail;
	}

	@Override
	protected void bindView(ViewHolder holder, CreditItem item, int position) {
	    TextView titleView = holder.getTextView(R.id.tv_title);
        String item_remark = item.getItem_remark();
        // A null or empty remark or reason becomes an empty string, so the title is a plain
        // concatenation with no separator.
        String remark = TextUtils.isEmpty(item_remark)?"":item_remark;
        String item_reason = item.getItem_reason();
        String reason = TextUtils.isEmpty(item_reason)?"":item_reason;
        titleView.setText(remark + reason);

        String item_time = item.getItem_time();
        // An empty time clears tv_time, and a time such as 10:30:15 shows as 10:30. A time with no
        // colon, or with its only colon at index 0, leaves the field unchanged.
        if(!TextUtils.isEmpty(item_time)){
            int i = item_time.lastIndexOf(":");
            if(i != -1 && i > 0){
                item_time = item_time.substring(0,i);
                holder.getTextView(R.id.tv_time).setText(item_time);
            }
        }else{
            holder.getTextView(R.id.tv_time).setText("");
        }

        TextView tv_num = holder.getTextView(R.id.tv_num);
        String item_credit = item.getItem_credit();
        if(item_credit.contains("-")){
            tv_num.setTextColor(context.getResources().getColor(R.color.z_2_text_color));
            // Whole values lose their decimal part while fractions keep it, so "-3.0" shows as -3
            // and "-2.5" as -2.5, both in the gray color.
            String credit_num = Math.abs(Double.valueOf(item_credit))+"";
            if(Double.valueOf(credit_num) > (int)Double.valueOf(credit_num).doubleValue()){
                tv_num.setText("-"+credit_num+context.getString(R.string.text_credit));
            }else{
                tv_num.setText("-"+(int)Double.valueOf(credit_num).doubleValue()+context.getString(R.string.text_credit));
            }

        }else{
            tv_num.setTextColor(context.getResources().getColor(R.color.reward_orange));
            // Positive values get an explicit plus, so "2" parses to 2.0 and shows +2, while "1.5"
            // shows +1.5. A non-numeric string makes Double.valueOf throw NumberFormatException.
            if(Double.valueOf(item_credit) > (int)Double.valueOf(item_credit).doubleValue()){
                tv_num.setText("+"+Double.valueOf(item_credit)+context.getString(R.string.text_credit));
            }else{
                tv_num.setText("+"+(int)Double.valueOf(item_credit).doubleValue() +context.getString(R.string.text_credit));
            }
        }
	}
}
