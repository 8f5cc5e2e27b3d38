/*
 * Lists the score items of an inspection record as numbered rows showing each item's name and
 * value. formatValue chooses the value text from the item's type.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.entity.InspectionRecord;
import com.jalvidor.base.common.entity.ScoreItem;
import com.jalvidor.ms.R;

import java.util.List;

public class RecordAdapter extends BaseListAdapter<ScoreItem> {

    private Context context;

    public RecordAdapter(Context context, List<ScoreItem> data, InspectionRecord record){
        super(data);
        this.context = context;
    }

    @Override
    protected void bindView(ViewHolder holder, ScoreItem item, int pos) {
        TextView index = holder.getTextView(R.id.tv_index);
        TextView name = holder.getTextView(R.id.tv_name);
        TextView score = holder.getTextView(R.id.tv_time);
        // Row numbers are 1-based, so position 0 shows 1.
        index.setText(""+ (pos+1));
        name.setText(item.item_name);
        score.setText(formatValue(item.type, item.item_value));
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_inspection_single_record;
    }


    /**
     * Score and star values print the number followed by a localized suffix, and judge values map
     * 0 to no and any other number to yes. Unknown types give an empty string, and a null type
     * throws in the string switch.
     */
    private String formatValue(String type, int value) {
        switch (type) {
            case "score":
                return value + context.getString(R.string.get_score);
            case "judge":
                return context.getString(value == 0 ? R.string.no : R.string.yes);
            case "star":
                return value + context.getString(R.string.star);
            default:
                return "";
        }
    }
}
