/*
 * Shows topic groups as rows with a Fresco cover, a description, and a name with its topic count
 * and an optional stick icon. Tapping a row opens TopicGroupDetailActivity for that group.
 * bindView stores the group on the row root under the R.id.layout_root tag with the adapter as
 * click listener, and onClick reads that tag back to get the group id.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jalvidor.base.common.entity.TopicGroupBrief;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TopicGroupAdapter extends EmptyStateAdapter<TopicGroupDetail> implements OnClickListener {

    private Context context;
    private DraweeController controller;

    public TopicGroupAdapter(Context context, List<TopicGroupDetail> items) {
        super(items);
        this.context = context;
        controller = Fresco.newDraweeControllerBuilder().build();
    }

    private void showStickIcon(TextView nameText, boolean isStickFlag) {
        //置顶要显示置顶图标
        Drawable stickDrawable = context.getResources().getDrawable(R.drawable.icon_micro_top);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first.
        stickDrawable.setBounds(0, 0, stickDrawable.getMinimumWidth(), stickDrawable.getMinimumHeight());
        if (isStickFlag) {
            nameText.setCompoundDrawables(null, null, stickDrawable, null);
        } else {
            // Clearing the drawables keeps a recycled row from showing a previous row's icon.
            nameText.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void bindView(ViewHolder holder, TopicGroupDetail item, int position) {
        SimpleDraweeView coverSdv = (SimpleDraweeView) holder.getView(R.id.iv_cover);
        // Each bind builds a fresh controller with the row's cover URI and animation autoplay. The
        // field holds only the last one built.
        controller = Fresco.newDraweeControllerBuilder().setUri(item.getTopic_group_cover_url()).
                setAutoPlayAnimations(true).build();
        coverSdv.setController(controller);
        TextView nameText = holder.getTextView(R.id.tv_topic_group_name);
        // For example, a group named Art with 12 topics reads Art(12).
        nameText.setText(item.getTopic_group_name() + "(" + item.getTopic_count() + ")");
        showStickIcon(nameText, item.isStick_flag());
        TextView descText = holder.getTextView(R.id.tv_topic_group_desc);
        descText.setText(item.getTopic_group_desc());
        View rootView = holder.getRootView();
        rootView.setOnClickListener(this);
        rootView.setTag(R.id.layout_root, item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic_group_list_adapter;
    }

    @Override
    public void onClick(View v) {
        // A TopicGroupBrief tag and a TopicGroupDetail tag each supply a group id to launch with.
        // Any other tag, including none, makes the tap do nothing.
        if (v.getTag(R.id.layout_root) instanceof TopicGroupBrief) {
            TopicGroupBrief item = (TopicGroupBrief) v.getTag(R.id.layout_root);
            TopicGroupDetailActivity.launch(v.getContext(), item.topic_group_id);
        } else if (v.getTag(R.id.layout_root) instanceof TopicGroupDetail) {
            TopicGroupDetail item = (TopicGroupDetail) v.getTag(R.id.layout_root);
            TopicGroupDetailActivity.launch(v.getContext(), item.getTopic_group_id());
        }
    }
}
