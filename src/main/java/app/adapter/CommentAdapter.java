/*
 * Binds comment entries into rows that show avatar, name, department, text and relative time, with
 * a top divider only on the first row. The adapter itself is the click listener: avatar and name
 * carry the entry as their plain tag, and onClick reads that tag back to open the commenter's home
 * page. Comment text and the row root get the entry under keyed tags instead, and onClick has no
 * branch for them.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.entity.CommentPageEn;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;

public class CommentAdapter extends EmptyAwareListAdapter<CommentPageEn.CommentItemEn> implements View.OnClickListener, View.OnLongClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.item_comment_detail_adapter;
    }

    public CommentAdapter(List<CommentPageEn.CommentItemEn> list, Context context) {
        super(list);
        String userId = UserInfo2.getInstance(null).user_id;
    }

    @Override
    protected void bindView(ViewHolder holder, CommentPageEn.CommentItemEn info, int index) {
        // 分割线
        View ivDividerTop = holder.getView(R.id.iv_divider_top);
        // Only the row at index 0 shows the top divider; both branches are needed because rows are
        // reused.
        if (index == 0) {
            ivDividerTop.setVisibility(View.VISIBLE);
        } else {
            ivDividerTop.setVisibility(View.GONE);
        }

        // 头像
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.user_avatar_image);
        // The avatar URL goes through addResizeSuffix before it is parsed into the Uri the image
        // view loads.
        imageView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(info.getUser_head_url())));
        imageView.setOnClickListener(this);
        // A plain setTag is used here and for the name label because onClick reads view.getTag()
        // with no key; the keyed tags on the comment text and root are stored separately and are
        // not returned by that call.
        imageView.setTag(info);
        // 名称
        TextView userNameLabel = holder.getTextView(R.id.user_name_label);
        userNameLabel.setText(info.getUser_name());
        userNameLabel.setOnClickListener(this);
        userNameLabel.setTag(info);
        //部门名称
        TextView userJobTitle = holder.getTextView(R.id.user_job_title);
        userJobTitle.setText(info.getUser_dept_name());
        // 评价内容
        TextView commentView = holder.getTextView(R.id.comment_content);
        commentView.setTag(R.id.comment_content, info);
        commentView.setOnClickListener(this);
        commentView.setText(info.getContent());
        // 时间
        TextView commentTime = holder.getTextView(R.id.comment_time);
        commentTime.setText(DateFormatUtils.formatRelativeTime(info.getCreateTime()));
        // Root
        View root = holder.getRootView();
        root.setOnClickListener(this);
        root.setTag(R.id.layout_root, info);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the avatar and name ids are handled; clicks from the comment text or root, which
        // also reach this method, do nothing.
        if (id == R.id.user_avatar_image || id == R.id.user_name_label) {
            CommentPageEn.CommentItemEn info = (CommentPageEn.CommentItemEn) view.getTag();
            // The uid is appended to an empty string to pass it as the String id that launch
            // takes.
            HomePageActivity.launch(view.getContext(), info.getUid() + "", info.getUser_name(), info.getUser_head_url());
        }
    }

    public void setHighlighted(boolean highlighted) {
    }

    @Override
    public boolean onLongClick(View v) {
        Context context = v.getContext();
        TopicComment topicComment = (TopicComment) v.getTag(R.id.layout_root);
        return true;
    }

}
