/*
 * Shows TipInfo entries as numbered lines, such as "1、" plus the tip for the first row. A line is
 * colored failure_color when isBoolean is true and z_2_b otherwise. Both branches set a color, so
 * a recycled row never keeps the previous row's color.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.entity.TipInfo;
import com.jalvidor.ms.R;

import java.util.List;

public class RulesAdapter extends BaseListAdapter<TipInfo> {

    private Context context;

    public RulesAdapter(Context context, List<TipInfo> items) {
        super(items);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_password_rules;
    }

    @Override
    protected void bindView(ViewHolder holder, TipInfo item, int position) {
        View itemView = holder.getRootView();
        TextView textview = (TextView) itemView.findViewById(R.id.tv_rules);
        textview.setText((position + 1) + "、" + item.getTip());
        if (item.isBoolean()) {
            textview.setTextColor(context.getResources().getColor(R.color.failure_color));
        } else {
            textview.setTextColor(context.getResources().getColor(R.color.z_2_b));
        }
    }


}
