/*
 * Customizes the shared live-room list adapter for this list. It turns the date display off, fills
 * each row with a not-watched note and the room's start time, and opens the room's detail screen
 * when a row is tapped. The screen's title is chosen from the room's type.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.ms.R;

import app.helper.TimeUtils;

import java.util.List;

public class LiveAdapter extends LiveHomeAdapter {

    public LiveAdapter(Context context, List<LiveRoom> lives) {
        super(context, lives);
    }

    @Override
    protected boolean isDateShown() {
        return false;
    }

    @Override
    public void bindExtra(ViewHolder holder, LiveRoom liveRoom, int position) {
        // An empty string clears the label for rooms already studied, so a recycled row never
        // keeps the note from the room it showed before.
        holder.getTextView(R.id.tv_rest_num).setText(liveRoom.isHas_study() ? "" :  context.getString(R.string.has_no_watch));
        // begin_time is shown as month-day and 24-hour time, without the year.
        holder.getTextView(R.id.tv_live_time).setText(TimeUtils.formatTime(liveRoom.begin_time, "MM-dd HH:mm"));
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold that row's LiveRoom; any other tag fails this cast.
        LiveRoom live = (LiveRoom) view.getTag();
        String liveType = live.getType();
        // A type other than the three below leaves the title empty rather than failing.
        String title = "";
        if ("live".equals(liveType)) {
            title = context.getString(R.string.live_title_course);
        } else if ("meeting".equals(liveType)) {
            title = context.getString(R.string.live_title_meeting);
        } else if ("open".equals(liveType)) {
            title = context.getString(R.string.live_title_open);
        }

        LiveDetailActivity.launcher(view.getContext(),title,live.getId(),true);
    }

}
