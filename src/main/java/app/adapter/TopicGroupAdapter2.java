/*
 * Binds topic-group rows, each with an animated cover image, the group name with its topic count
 * and a pinned icon, and a description. Every row's root view carries its group in a tag, and the
 * shared click handler uses it to open that group's detail screen.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.entity.TopicGroupBrief;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TopicGroupAdapter2 extends BaseListAdapter<TopicGroupBrief> implements View.OnClickListener {

    private Context context;
    /**
     * Overwritten on every bind, so the controller built in initDrawController is replaced as soon
     * as the first row is drawn.
     */
    private DraweeController controller;

    public TopicGroupAdapter2(Context context, List<TopicGroupBrief> items) {
        super(items);
        this.context = context;
        initDrawController();
    }

    private void initDrawController() {
        controller = Fresco.newDraweeControllerBuilder().build();
    }

    private void setStickIcon(TextView textView, boolean isStick) {
        // Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds form,
        // draws with the drawable's existing bounds.
        Drawable drawTop = context.getResources().getDrawable(R.drawable.icon_micro_top);
        drawTop.setBounds(0, 0, drawTop.getMinimumWidth(), drawTop.getMinimumHeight());
        if (isStick) {
            textView.setCompoundDrawables(null, null, drawTop, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void bindView(ViewHolder holder, TopicGroupBrief item, int position) {
        SimpleDraweeView coverView = (SimpleDraweeView) holder.getView(R.id.iv_cover);
        // A new controller is built per bind with auto-play on, so animated covers start playing.
        // Setting it replaces whatever the recycled view showed before.
        controller = Fresco.newDraweeControllerBuilder()
                .setUri(item.topic_group_cover_url)
                .setAutoPlayAnimations(true)
                .build();
        coverView.setController(controller);

        TextView textView = holder.getTextView(R.id.tv_topic_group_name);
        textView.setText(item.topic_group_name);
        // The count is wrapped in parentheses, so 12 shows as "(12)".
        holder.getTextView(R.id.tv_topic_count).setText("(" + item.topic_count + ")");
        setStickIcon(textView, item.stick_flag);
        holder.getTextView(R.id.tv_topic_group_desc).setText(item.topic_group_desc);

        View rootView = holder.getRootView();
        rootView.setOnClickListener(TopicGroupAdapter2.this);
        rootView.setTag(R.id.layout_root, item);
    }

    @Override
    public void onClick(View v) {
        // Reads the group that bindView stored under layout_root on the row's root view.
        TopicGroupBrief item = (TopicGroupBrief) v.getTag(R.id.layout_root);
        TopicGroupDetailActivity.launch(v.getContext(), item.topic_group_id);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic_group_list_adapter;
    }
}
