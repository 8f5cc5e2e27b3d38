/*
 * Shows each TopicGroupLord as a row with a Fresco cover image and its name, and opens
 * CommunityHuoDongActivity for the tapped entry. bindView stores the entry on the row root under
 * the R.id.layout_root tag and makes the adapter that root's click listener, so onClick reads the
 * entry back from the view it receives.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jalvidor.base.common.entity.TopicGroupLord;
import com.jalvidor.base.ui.activity.CommunityHuoDongActivity;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CommunityActivityAdapter extends EmptyStateAdapter<TopicGroupLord> implements OnClickListener {

    private DraweeController controller;

    public CommunityActivityAdapter(Context context, List<TopicGroupLord> items) {
        super(items);
        controller = Fresco.newDraweeControllerBuilder().build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic_group_list_adapter;
    }

    @Override
    protected void bindView(ViewHolder holder, TopicGroupLord item, int position) {
        SimpleDraweeView coverSdv = (SimpleDraweeView) holder.getView(R.id.iv_cover);
        // A new controller is built on every bind with the row's image URI and animation autoplay.
        // The field keeps only the most recently built one.
        controller = Fresco.newDraweeControllerBuilder().setUri(item.imgUrl)
                .setAutoPlayAnimations(true).build();
        coverSdv.setController(controller);
        TextView nameText = holder.getTextView(R.id.tv_topic_group_name);
        nameText.setText(item.name);
        View rootView = holder.getRootView();
        rootView.setOnClickListener(this);
        rootView.setTag(R.id.layout_root, item);
    }

    @Override
    public void onClick(View v) {
        // Assumes the root tag is always a TopicGroupLord, as set in bindView.
        TopicGroupLord item = (TopicGroupLord) v.getTag(R.id.layout_root);
        CommunityHuoDongActivity.launcher(v.getContext(), item.id, item.getName());
    }
}
