/*
 * Shows topic groups in a grid in ranking order. The first six positions get a rank icon and the
 * rest get none. Each cell opens the detail screen of the group it currently shows.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.common.entity.TopicGroupBrief;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;
import com.jalvidor.ms.R;

import java.util.List;

public class TopicRankAdapter extends BaseAdapter {

    /**
     * 排行榜图标
     */
    private int[] rankIcons = {R.drawable.icon_ranking1, R.drawable.icon_ranking2, R.drawable.icon_ranking3
            , R.drawable.icon_ranking4, R.drawable.icon_ranking5, R.drawable.icon_ranking6};

    private List<TopicGroupBrief> topicGroups;
    private Context context;

    public TopicRankAdapter(Context context, List<TopicGroupBrief> topicGroups) {
        this.context = context;
        this.topicGroups = topicGroups;
    }

    @Override
    public int getCount() {
        return topicGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return topicGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicRankHolder holder;
        if (convertView == null) {
            // New cells get a fresh holder; it is attached with setTag at the end of getView,
            // which covers this branch and the recycled one.
            convertView = View.inflate(context, R.layout.item_grid_topic, null);
            holder = new TopicRankHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_index);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_topic_group_name);
        } else {
            holder = (TopicRankHolder) convertView.getTag();
        }
        final TopicGroupBrief topicGroup = (TopicGroupBrief) getItem(position);
        // The listener is recreated on every bind and captures this position's group, so a
        // recycled cell opens the group it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicGroupDetailActivity.launch(v.getContext(), topicGroup.topic_group_id);
            }
        });
        holder.nameView.setText(topicGroup.topic_group_name);
        // Positions 0 to 5 map to icons 1 to 6, and position 6 or later sets null, which clears
        // any icon left over from a recycled cell.
        holder.iconView.setImageDrawable(position < rankIcons.length ? context.getResources().getDrawable(rankIcons[position]) : null);
        convertView.setTag(holder);
        return convertView;
    }

    private class TopicRankHolder {
        ImageView iconView;
        TextView nameView;
    }
}
