/*
 * Binds live room entries into numbered catalog rows with name, start time, lecturer and a status
 * line whose text, colour and left icon follow the room's status. bindView and getLayoutId are the
 * BaseListAdapter overrides that give the row layout and fill each row.
 */
package app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.LiveRoomEn;
import com.jalvidor.ms.R;

import java.util.List;

import app.helper.LocaleUtils;
import app.helper.TimeUtils;

public class LiveCatalogAdapter extends BaseListAdapter<LiveRoomEn> {

    private Context context;

    public LiveCatalogAdapter(Context context, List<LiveRoomEn> list, String type, long solutionId) {
        super(list);
        this.context = context;
        prepareTitle(type);
    }

    /**
     * Starts from the ready defaults (start icon, color_j) and overrides them per status. A null
     * status makes the string switch throw NullPointerException.
     */
    private void setStatus(ViewHolder holder, LiveRoomEn item) {
        String statusText;
        int drawableResId = R.drawable.icon_start;
        int colorResId = R.color.color_j;
        TextView tvStatus = holder.getTextView(R.id.tv_status);
        switch (item.status) {
            case "not_start":
                statusText = context.getString(R.string.status_unstart);
                break;
            // A finished room with a recording offers replay. Without a recording, the text is
            // empty and drawable id 0 removes the left icon, though the text colour still changes.
            case "over":
                if (item.hasRecord) {
                    statusText = context.getString(R.string.status_replay);
                    drawableResId = R.drawable.icon_recap;
                } else {
                    statusText = "";
                    drawableResId = 0;
                }
                colorResId = R.color.recap_orange;
                break;
            case "on_live":
                statusText = context.getString(R.string.status_ongoing);
                drawableResId = R.drawable.icon_on_live;
                colorResId = R.color.color_f;
                break;
            // Unknown status values fall through to the same ready text and default icon as
            // about_to_start.
            case "about_to_start":
            default:
                statusText = context.getString(R.string.status_ready);
                break;
        }

        tvStatus.setText(statusText);
        tvStatus.setTextColor(context.getResources().getColor(colorResId));
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
    }

    private void prepareTitle(String type) {
        String title = "";
        if ("live".equals(type)) {
            title = context.getString(R.string.live_title_open);
        } else if ("meeting".equals(type)) {
            title = context.getString(R.string.live_title_meeting);
        } else if ("open".equals(type)) {
            title = context.getString(R.string.live_title_open);
        }

    }

    @Override
    protected void bindView(ViewHolder holder, LiveRoomEn item, int position) {
        TextView tvOnLiveNum = holder.getTextView(R.id.tv_on_live_num);
        // Episode numbers are one-based: position 0 shows "第1期" in Chinese locales and "1"
        // elsewhere.
        tvOnLiveNum.setText((LocaleUtils.isChinese() ? "第" + (position + 1) + "期" : (position + 1) + ""));

        TextView tvCourseName = holder.getTextView(R.id.tv_course_name);
        tvCourseName.setText(item.name);

        TextView tvBeginTime = holder.getTextView(R.id.tv_begin_time);
        StringBuilder sbTime = new StringBuilder().append(context.getString(R.string.start_time));
        // A begin_time of 0 shows the wait text instead of a formatted date.
        sbTime.append(item.begin_time == 0 ? context.getString(R.string.wait) : TimeUtils.formatTime(item.begin_time, "yyyy-MM-dd HH:mm"));
        tvBeginTime.setText(sbTime.toString());

        TextView tvLectureName = holder.getTextView(R.id.tv_lecturer_name);
        tvLectureName.setText(context.getString(R.string.teacher) + item.lecturer_name);
        setStatus(holder, item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_catalog;
    }
}
