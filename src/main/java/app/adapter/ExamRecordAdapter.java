/*
 * Shows exam attempts as numbered rows with score, time taken, finish time and a review marker,
 * using state copied from the latest ExamResult. updateRecords replaces or extends the record list
 * and takes status, pass_type and reviewable from that result. Those values then apply to every
 * row, and getView reads them when drawing. A showScore of 0 masks all scores as "**".
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.ExamResult;
import com.jalvidor.base.ui.entity.ScoreRecordEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;

import app.helper.TextHighlightUtils;

public class ExamRecordAdapter extends BaseAdapter {

    private int status;
    private int passType;
    private boolean reviewable;
    private ArrayList<ScoreRecordEn> records;
    private Context context;
    private int showScore;

    public ExamRecordAdapter(Context context, int showScore) {
        this.context = context;
        this.showScore = showScore;
    }

    /**
     * A null result changes nothing. With reset, the result's own list becomes the held list.
     * Otherwise the result's records are appended to the list held from an earlier call.
     */
    public void updateRecords(boolean reset, ExamResult result) {
        if (result == null) {
            return;
        }
        this.status = result.status;
        this.passType = result.pass_type;
        this.reviewable = result.reviewable;

        if (reset) {
            records = result.records;
        } else {
            records.addAll(result.records);
        }
    }

    @Override
    public int getCount() {
        // Before any records are loaded the list is null, and the adapter reports no rows.
        if (records == null) {
            return 0;
        }
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records == null ? null : records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreRecordEn record = records.get(position);
        RelativeLayout root = (RelativeLayout) convertView;
        if (root == null) {
            root = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_record_item, parent, false);
        }
        root.setTag(record);
        ((TextView) root.findViewById(R.id.txtIndex)).setText(Integer.toString((position + 1)));
        TextView score = ((TextView) root.findViewById(R.id.txtScore));
        String symbol = "";
        // The unit string is appended only when passType is 0. TextHighlightUtils.formatPercent
        // also receives passType.
        if (passType == 0) {
            symbol = context.getString(R.string.score_unit_lower_case);
        }
        if (showScore == 0) {
             score.setText("**");
        }else {
            score.setText(TextHighlightUtils.formatPercent(record.score, passType) + symbol);
        }
        TextView consumeTimeView = (TextView) root.findViewById(R.id.txtConsumeTime);
        consumeTimeView.setText(R.string.consume_time);
        consumeTimeView.append("  ");
        int time_spend = record.time_spend;
        // Splits seconds into minutes and seconds. For example, 125 gives 2 and 5, and each is
        // followed by its plural-aware unit string.
        int minute = time_spend / 60;
        int second = time_spend % 60;
        consumeTimeView.append(minute + context.getResources().getQuantityString(R.plurals.minute_unit, minute) + second
                + context.getResources().getQuantityString(R.plurals.second,second));
        TextView timeView = (TextView) root.findViewById(R.id.txtTime);
        timeView.setText(record.time);

        View splitLine = root.findViewById(R.id.separator_line);
        TextView review = (TextView) root.findViewById(R.id.txtReview);
        int backId = R.drawable.list_item_white;
        // Rows get the white list-item background only when status is 1, and the titlebar color
        // otherwise.
        if (status != 1) {
            backId = R.color.titlebar_bg;
        }
        int vis = View.VISIBLE;
        if (!reviewable) {
            vis = View.INVISIBLE;
        }
        // Visibility is changed only when it differs. INVISIBLE keeps the space of the review text
        // and separator in the layout.
        if (review.getVisibility() != vis) {
            review.setVisibility(vis);
        }
        if (splitLine.getVisibility() != vis) {
            splitLine.setVisibility(vis);
        }
        root.setBackgroundResource(backId);
        return root;
    }

}
