/*
 * Lists inspection records by name and creation time; tapping a row launches
 * InspectionRecordActivity with that record's id and true. The selectable flag is kept and exposed
 * through a getter and setter.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.entity.InspectionRecord;
import com.jalvidor.base.ui.activity.InspectionRecordActivity;
import com.jalvidor.ms.R;

import java.util.List;

public class InspectionRecordAdapter extends BaseListAdapter<InspectionRecord>{

    /**
     * Starts as true until setSelectable changes it.
     */
    private boolean selectable = true;
    private Activity activity;

    public InspectionRecordAdapter(Activity activity, List<InspectionRecord> items) {
        super(items);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_inspection_record;
    }

    @Override
    protected void bindView(ViewHolder holder, final InspectionRecord item, final int position) {
        TextView tvName = holder.getTextView(R.id.tv_name);
        TextView tvTime = holder.getTextView(R.id.tv_time);
        tvName.setText(item.inspectionName);
        tvTime.setText(item.createTime);
        // The listener is rebuilt on each bind, so a recycled row launches the record it now
        // shows.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InspectionRecordActivity.launch(activity, item.id, true);
            }
        });
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

}
