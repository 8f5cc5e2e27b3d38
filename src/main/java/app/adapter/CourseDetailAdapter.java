/*
 * Shows a numbered list of course tasks in a RecyclerView, each row with the task name, its
 * 1-based position and a status icon. onBindViewHolder picks the icon from the lock flag and the
 * pass status, then forwards row clicks with the bound position to the listener. The listener is
 * called without a null check, so setOnItemClickListener must run before any row can be clicked.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.common.entity.TaskGridItem;
import com.jalvidor.ms.R;

import java.util.List;

public class CourseDetailAdapter extends RecyclerView.Adapter<CourseDetailAdapter.CourseViewHolder> {

    private List<TaskGridItem> items;
    private OnItemClickListener listener;

    public CourseDetailAdapter(List<TaskGridItem> data) {
        items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final CourseViewHolder holder, final int position) {
        final TaskGridItem item = items.get(position);
        holder.nameView.setText(item.getTask_name());
        holder.nameView.setSelected(true);
        holder.rankView.setText(String.valueOf(position + 1));

        // A null pass status becomes the empty string, which falls to the default branch and gives
        // the orange icon, the same as "inread".
        String passStatus = item.getPass_status() == null ? "" : item.getPass_status();
        int iconResId;
        // A locked task shows the dark grey icon whatever its pass status; only the survey rule
        // below can override it.
        if (item.isHas_lock()) {
            iconResId = R.drawable.img_dark_grey;
        } else {
            switch (passStatus) {
                case "inread":
                default:
                    iconResId = R.drawable.img_orange;
                    break;
                case "passed":
                    iconResId = R.drawable.img_green;
                    break;
                case "failed":
                    iconResId = R.drawable.img_red;
                    break;
                case "unread":
                    iconResId = R.drawable.img_light_grey;
                    break;

            }
        }
        // A passed survey shows green even when locked, because this check runs after the lock
        // branch. getTask_type is dereferenced here, so it must not be null.
        if (item.getTask_type().equals("survey") && passStatus.equals("passed")) {
            iconResId = R.drawable.img_green;
        }
        holder.statusIcon.setImageResource(iconResId);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View root = li.inflate(R.layout.item_map_course_detail_new, parent, false);
        return new CourseViewHolder(root);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the three row views once per inflated row, so binding does not repeat findViewById.
     */
    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView statusIcon;
        TextView rankView;

        public CourseViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_right);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_rank_bg);
            rankView = (TextView) itemView.findViewById(R.id.tv_rank);
        }
    }
}
