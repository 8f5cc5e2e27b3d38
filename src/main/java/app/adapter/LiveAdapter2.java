/*
 * Specializes LiveHomeAdapter's row binding for live rooms. For open rooms it shows how many seats
 * remain, and it shows either an on-air label or the scheduled start time depending on the room's
 * status. isDateShown is overridden to false.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.ms.R;

import app.helper.TimeUtils;

import java.util.List;

public class LiveAdapter2 extends LiveHomeAdapter {
    public LiveAdapter2(Context context, List<LiveRoom> lives) {
        super(context, lives);
    }

    @Override
    public void bindExtra(ViewHolder holder, LiveRoom item, int position) {
        TextView txtResetNum = holder.getTextView(R.id.tv_rest_num);
        // Only rooms of type "open" show the seat line; any other type, including null, hides it.
        if ("open".equals(item.getType())) {
            txtResetNum.setVisibility(View.VISIBLE);
            int restCount = item.getRest_count();
            if (restCount > 0) {
                // Uses a plural resource, so a restCount of 3 picks the form for 3 and puts 3 into
                // it; a count of 0 or less shows the no-seat text instead.
                txtResetNum.setText(txtResetNum.getResources().getQuantityString(R.plurals.rest_count, restCount, restCount));
            } else {
                txtResetNum.setText(R.string.live_not_seat);
            }
        } else {
            txtResetNum.setVisibility(View.GONE);
        }


        View labelLiveView = holder.getTextView(R.id.tv_label_live);
        View labelLiveTimeView = holder.getTextView(R.id.tv_label_live_time);
        TextView tvLiveTimeView = holder.getTextView(R.id.tv_live_time);
        String status = item.getStatus();
        // Only "on_live" shows the live label; any other status, including null, shows the
        // start-time label and begin_time formatted as month-day hour:minute.
        if ("on_live".equals(status)) {
            labelLiveView.setVisibility(View.VISIBLE);
            labelLiveTimeView.setVisibility(View.GONE);
            tvLiveTimeView.setVisibility(View.GONE);
        } else {

            labelLiveView.setVisibility(View.GONE);
            labelLiveTimeView.setVisibility(View.VISIBLE);

            tvLiveTimeView.setVisibility(View.VISIBLE);


            // Both branches use the same pattern, so search results and other lists format the
            // time the same way.
            if(this instanceof SearchResultAdapter) { //全局搜索
                tvLiveTimeView.setText(TimeUtils.formatTime(item.begin_time, "MM-dd HH:mm"));
            } else {
                tvLiveTimeView.setText(TimeUtils.formatTime(item.begin_time, "MM-dd HH:mm"));
            }
        }
    }

    @Override
    protected boolean isDateShown() {
        return false;
    }
}
