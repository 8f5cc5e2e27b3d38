/*
 * Binds the learning route phase list. Each row shows the phase name, a lock or colored guidepost
 * icon chosen from the lock flag and state string, and optionally a countdown or overdue time.
 * Taps go to the OnItemClickListener with the position captured at bind time, so
 * setOnItemClickListener must be called before rows can be tapped.
 */
package app.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.common.entity.LearnPhase;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.ms.R;

import java.util.List;

/**
 * @description 路线列表适配器
 */
public class RouteListAdapter extends RecyclerView.Adapter<RouteListAdapter.RouteViewHolder> {
    private List<LearnPhase> routes;
    private OnItemClickListener listener;

    public RouteListAdapter(List<LearnPhase> routes) {
        this.routes = routes;
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    @Override
    public void onBindViewHolder(RouteViewHolder holder, final int position) {
        LearnPhase item = routes.get(position);

        holder.nameView.setText(item.getName());
        holder.nameView.setSelected(true);
        String state = item.getState();
        // A null state is replaced with an empty string so that the String switch below cannot
        // throw, and the empty string falls to the orange default.
        if (state == null) {
            state = "";
        }
        int lockIcon;
        // A locked phase shows the locked icon whatever its state. Otherwise, new, fail and pass
        // pick their own icons, and any other state gets the orange guidepost.
        if (item.isHas_lock()) {
            lockIcon = R.drawable.img_locked;
        } else {
            switch (state) {
                case "new":
                    lockIcon = R.drawable.img_locking;
                    break;
                case "fail":
                    lockIcon = R.drawable.img_red_guidepost;//显示红色路标
                    break;
                case "pass":
                    lockIcon = R.drawable.img_green_guidepost;//显示绿色路标
                    break;
                case "":
                default:
                    lockIcon = R.drawable.img_orange_guidepost;//显示橘色路标
                    break;
            }
        }
        holder.lockIcon.setImageResource(lockIcon);
        // The time line appears only when the phase asks for a reminder and is not passed. This
        // check re-reads getState, so a null state also counts as not passed.
        if (item.isShow_reminder_time() && !"pass".equals(item.getState())) {
            //显示剩余时间
            Resources res = holder.itemView.getContext().getResources();
            String sdfStr = res.getString(R.string.study_route_detail_count_down_day);
            // The reminder time is in seconds and is converted to milliseconds and made positive
            // before formatting, so -7200 and 7200 format as the same two-hour duration. The sign
            // only selects the left or time-out label.
            String time = DateUtil.formatDayDuration(sdfStr, Math.abs(item.getReminder_time() * 1000L));
            // A reminder time of exactly zero counts as timed out.
            if (item.getReminder_time() > 0) {
                holder.timeView.setText(holder.itemView.getContext().getResources().getString(R.string.left) + ":" + time);
            } else {
                holder.timeView.setText(holder.itemView.getContext().getResources().getString(R.string.time_out) + ":" + time);
            }

            // The time text and the divider line are always shown or hidden together.
            holder.timeView.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            //不显示剩余时间
            holder.timeView.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                // position is the value captured at this bind and is not re-read when the tap
                // happens.
                listener.onItemClick(itemView, position);
            }
        });
    }

    @Override
    public RouteListAdapter.RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View child = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_learning_map_route_list, parent, false);
        return new RouteViewHolder(child);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class RouteViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timeView;
        ImageView lockIcon;
        View lineView;

        /**
         * Looks up the row's views once when the holder is created, so each bind only reads these
         * fields.
         */
        public RouteViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_locking);
            lineView = itemView.findViewById(R.id.line);
        }
    }


}
