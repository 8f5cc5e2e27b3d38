/*
 * Renders topic comments as rows showing avatar, name, relative time, department and formatted
 * content, each with a nested block of child replies added as inflated views. A single onClick
 * routes the clicks: content opens the reply screen, and avatar or name opens the user's home
 * page. The arrow opens a quick-action menu offering shield (moderators, on others' comments) or
 * delete (own comments). Each menu action is confirmed in a dialog before the remote manager is
 * called. A content click leaves its reply target in the public fields selectedComment, replyToTop
 * and selectedClickPos. "More" links ask TopicDetailActivity to load further child replies, so the
 * context is cast to that activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import app.remote.RemoteDataManager;
import app.helper.ContentSpanFormatter;
import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;

import java.util.List;

public class TopicCommentAdapter extends EmptyAwareListAdapter<TopicComment> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The comment whose content was last tapped, set before the reply screen launches.
     */
    public TopicComment selectedComment;
    private Context context;
    /**
     * Read during binding and menu building, so rows already shown reflect a new value only after
     * they are bound again.
     */
    private boolean canModerate = false;

    /**
     * Read once at construction, and compared as a string against "" + getCommentUserId().
     */
    private String currentUserId;

    /**
     * True when the tapped comment is a top-level one, false for a child reply.
     */
    public boolean replyToTop = true;
    /**
     * 0 for top-level comments; for a child reply, the position of its parent row.
     */
    public int selectedClickPos = 0;


    public TopicCommentAdapter(List<TopicComment> datas, Context context) {
        super(datas);
        this.context = context;
        currentUserId = UserInfo2.getInstance(null).user_id;
    }

    /**
     * Builds the single preview reply row shown when no child list is loaded. The "more" link
     * appears when the parent has more than one child and counts the rest, e.g. childCount 4 gives
     * 3. Its click loads children after this preview reply's id.
     */
    private void addFirstCommentView(final TopicComment firstComment, final TopicComment comment, LinearLayout layout, boolean flag) {
        View view = View.inflate(this.context, R.layout.item_topic_detail_adapter_son, null);
        SimpleDraweeView header = (SimpleDraweeView) view.findViewById(R.id.moment_detail_header_son);
        TextView nameTextView = (TextView) view.findViewById(R.id.moment_detail_name_son);
        TextView timeTextView = (TextView) view.findViewById(R.id.txt_time);
        TextView departTextView = (TextView) view.findViewById(R.id.moment_detail_department);
        TextView commentTextView = (TextView) view.findViewById(R.id.moment_detail_content_son);
        TextView commentMoreView = (TextView) view.findViewById(R.id.txt_comment_more);

        header.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(comment.getPhotoUrl())));
        header.setOnClickListener(this);
        header.setTag(comment);
        nameTextView.setText(comment.getCommentByName());
        nameTextView.setOnClickListener(this);
        nameTextView.setTag(comment);
        timeTextView.setText(DateFormatUtils.formatRelativeTime(comment.getCommentTime()));
        departTextView.setText(comment.getDepartmentName());
        commentTextView.setTag(R.id.moment_detail_content_son, comment);
        commentTextView.setOnClickListener(this);
        commentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Shows the plain content when the reply targets the parent's author. Otherwise it shows
        // the formatted content, which ContentSpanFormatter builds and stores on the entity the
        // first time it is empty.
        if (firstComment.getCommentUserId() == comment.toUserId) {
            commentTextView.setText(comment.getCommentContent());
        } else {
            if (TextUtils.isEmpty(comment.getFormatContent())) {
                ContentSpanFormatter.formatReplyEntity(commentTextView.getContext(), comment);
            }
            commentTextView.setText(comment.getFormatContent());
        }
        if (firstComment.getChildCount() > 1 && flag) {
            commentMoreView.setVisibility(View.VISIBLE);
            String comeString = context.getString(R.string.look_rest_comment, firstComment.getChildCount() - 1);
            commentMoreView.setText(comeString);
        } else {
            commentMoreView.setVisibility(View.GONE);
        }
        layout.addView(view);
        commentMoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long lastId = comment.getCommentId();
                ((TopicDetailActivity) context).requestCommentData_son(lastId, "" + firstComment.getCommentId());

            }
        });
    }

    /**
     * Builds one row of the loaded child list; flag is true only for the last row. The remaining
     * count is childCount minus loaded rows, e.g. 10 children with 3 loaded gives "7 more". The
     * link is hidden when nothing remains.
     */
    private void addSonCommentView(final TopicComment firstComment, final TopicComment comment, LinearLayout layout, boolean flag, final List<TopicComment> list) {
        View view = View.inflate(this.context, R.layout.item_topic_detail_adapter_son, null);
        SimpleDraweeView header = (SimpleDraweeView) view.findViewById(R.id.moment_detail_header_son);
        TextView nameTextView = (TextView) view.findViewById(R.id.moment_detail_name_son);
        TextView timeTextView = (TextView) view.findViewById(R.id.txt_time);
        TextView departTextView = (TextView) view.findViewById(R.id.moment_detail_department);
        TextView commentTextView = (TextView) view.findViewById(R.id.moment_detail_content_son);
        TextView commentMoreView = (TextView) view.findViewById(R.id.txt_comment_more);

        header.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(comment.getPhotoUrl())));
        header.setOnClickListener(this);
        header.setTag(comment);
        nameTextView.setText(comment.getCommentByName());
        nameTextView.setOnClickListener(this);
        nameTextView.setTag(comment);
        timeTextView.setText(DateFormatUtils.formatRelativeTime(comment.getCommentTime()));
        departTextView.setText(comment.getDepartmentName());
        commentTextView.setTag(R.id.moment_detail_content_son, comment);
        commentTextView.setOnClickListener(this);
        commentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        if (firstComment.getCommentUserId() == comment.toUserId) {
            commentTextView.setText(comment.getCommentContent());
        } else {
            if (TextUtils.isEmpty(comment.getFormatContent())) {
                ContentSpanFormatter.formatReplyEntity(commentTextView.getContext(), comment);
            }
            commentTextView.setText(comment.getFormatContent());
        }
        if ((firstComment.getChildCount() - list.size()) > 0 && flag) {
            commentMoreView.setVisibility(View.VISIBLE);
            String comeString = context.getString(R.string.look_rest_comment, firstComment.getChildCount() - list.size());
            commentMoreView.setText(comeString);
        } else {
            commentMoreView.setVisibility(View.GONE);
        }
        layout.addView(view);
        commentMoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 以当前最后一条子评论的 id 继续加载
                long lastId = 0;
                if (firstComment.getSonComments() != null && firstComment.getSonComments().size() != 0) {
                    lastId = firstComment.getSonComments().get(firstComment.getSonComments().size() - 1).getCommentId();
                }
                ((TopicDetailActivity) context).requestCommentData_son(lastId, "" + firstComment.getCommentId());

            }
        });
    }

    /**
     * On OK, the dialog is dismissed and the manager at index 3 is asked to delete the comment.
     * Cancel has no listener. The adapter list is not changed here; removeCommentById handles
     * that.
     */
    private void showDeleteDialog(Context context, final long topicId, final long commentId) {
        MessageDialog.showWithButtons(context, context.getString(R.string.dlg_title),
                context.getString(R.string.is_delete_comment),
                context.getString(R.string.okay), new MessageDialog.ButtonClickListener() {

                    @Override
                    public void onClick(MessageDialog dialog, View anchor) {
                        dialog.dismiss();
                        RemoteDataManager remoteDataManager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
                        remoteDataManager.deleteTopicComment(topicId, commentId);
                    }

                }, context.getString(R.string.cancel), null);
    }

    /**
     * Same flow as deletion, but calls shieldTopicComment.
     */
    private void showShieldDialog(Context context, final long topicId, final long commentId) {
        MessageDialog.showWithButtons(context, context.getString(R.string.dlg_title),
                context.getString(R.string.is_shield_comment),
                context.getString(R.string.okay), new MessageDialog.ButtonClickListener() {

                    @Override
                    public void onClick(MessageDialog dialog, View anchor) {
                        dialog.dismiss();
                        RemoteDataManager remoteDataManager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
                        remoteDataManager.shieldTopicComment(topicId, commentId);
                    }

                }, context.getString(R.string.cancel), null);
    }

    private void showActionMenu(View view) {
        // The tag is the comment that bindView stored on the arrow.
        final TopicComment comment = (TopicComment) view.getTag();
        final QuickAction quickView = new QuickAction(view.getContext(), view);
        quickView.setAnimationStyle(4);
        quickView.setVerticalOffset(5);
        quickView.setScrollerBackground(R.drawable.icon_bg_dropdown);

        boolean isMyComment = currentUserId.equals("" + comment.getCommentUserId());
        // A moderator gets shield only on others' comments, and an author gets delete only on
        // their own. So a moderator viewing their own comment sees delete alone.
        if (canModerate && !isMyComment) {
            ActionItem shield = new ActionItem();
            shield.setTitle(view.getResources().getString(R.string.shield));
            shield.setTextColor(EnvironmentUtils.getResources().getColor(R.color.color_g));
            shield.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    quickView.dismiss();
                    showShieldDialog(v.getContext(), comment.getTopicId(), comment.getCommentId());
                }
            });
            quickView.addItem(shield);
        }
        if (isMyComment) {
            ActionItem delete = new ActionItem();
            delete.setTitle(view.getResources().getString(R.string.delete));
            delete.setTextColor(EnvironmentUtils.getResources().getColor(R.color.color_g));
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    quickView.dismiss();
                    showDeleteDialog(v.getContext(), comment.getTopicId(), comment.getCommentId());
                }
            });
            quickView.addItem(delete);
        }
        quickView.show();

    }

    @Override
    protected int getLayoutId() {
        // Layout inflated for each top-level row.
        return R.layout.item_topic_detail_adapter;
    }

    @Override
    protected void bindView(ViewHolder holder, TopicComment entity, int position) {
        SimpleDraweeView header = (SimpleDraweeView) holder.getView(R.id.moment_detail_header);
        header.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(entity.getPhotoUrl())));
        header.setOnClickListener(this);
        header.setTag(entity);

        TextView nameTextView = holder.getTextView(R.id.moment_detail_name);
        nameTextView.setText(entity.getCommentByName());
        nameTextView.setOnClickListener(this);
        nameTextView.setTag(entity);
        holder.getTextView(R.id.txt_time).setText(DateFormatUtils.formatRelativeTime(entity.getCommentTime()));
        holder.getTextView(R.id.moment_detail_department).setText(entity.getDepartmentName());

        TextView commentTextView = holder.getTextView(R.id.moment_detail_content);
        commentTextView.setTag(R.id.moment_detail_content, entity);
        commentTextView.setOnClickListener(this);
        commentTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Formats the content once and reuses the stored result on later binds.
        if (TextUtils.isEmpty(entity.getFormatContent())) {
            ContentSpanFormatter.formatReplyEntity(commentTextView.getContext(), entity);
        }
        commentTextView.setText(entity.getFormatContent());


        // INVISIBLE keeps the arrow's space in the layout when neither condition holds.
        View arrowDown = holder.getView(R.id.iv_arrow_down);
        boolean isMyComment = currentUserId.equals("" + entity.getCommentUserId());
        if (canModerate || isMyComment) {
            arrowDown.setVisibility(View.VISIBLE);
            arrowDown.setOnClickListener(this);
            arrowDown.setTag(entity);
        } else {
            arrowDown.setVisibility(View.INVISIBLE);
        }

        View rootView = holder.getRootView();
        // The root's click reaches onClick, which acts only if the root's id matches one of its
        // cases.
        rootView.setOnClickListener(this);
        // There are three cases. A loaded child list shows every child, with the "more" link only
        // on the last one. Otherwise a single firstComment preview is shown. Otherwise the block
        // is hidden. removeAllViews comes first because recycled rows keep the child views added
        // on earlier binds.
        if (entity.getSonComments() != null && entity.getSonComments().size() > 0) {
            LinearLayout myview = (LinearLayout) holder.getView(R.id.layout_son_pinglun);
            myview.removeAllViews();
            for (int k = 0; k < entity.getSonComments().size(); k++) {
                // Stamps the parent row's position, which a content click on this child copies
                // into selectedClickPos.
                entity.getSonComments().get(k).clickPos = position;
                if (k == entity.getSonComments().size() - 1) {
                    this.addSonCommentView(entity, entity.getSonComments().get(k), myview, true, entity.getSonComments());
                } else {
                    this.addSonCommentView(entity, entity.getSonComments().get(k), myview, false, entity.getSonComments());
                }

            }
            myview.setVisibility(View.VISIBLE);
        } else if (entity.getFirstComment() != null && (entity.getSonComments() == null || entity.getSonComments().size() == 0)) {
            entity.getFirstComment().clickPos = position;
            LinearLayout myview = (LinearLayout) holder.getView(R.id.layout_son_pinglun);
            myview.removeAllViews();
            this.addFirstCommentView(entity, entity.getFirstComment(), myview, true);
            myview.setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) holder.getView(R.id.layout_son_pinglun)).setVisibility(View.GONE);
        }
        // Fallback tag, read by the content click when the content tag is missing.
        rootView.setTag(R.id.layout_root, entity);
    }

    /**
     * Removes the first match only. The break is required, because continuing a for-each after
     * remove would throw ConcurrentModificationException.
     */
    public void removeCommentById(long commentId) {
        for (TopicComment topicComment : items) {
            if (commentId == topicComment.getCommentId()) {
                items.remove(topicComment);
                notifyDataSetChanged();
                break;
            }
        }
    }


    public void setCanModerate(boolean canModerate) {
        this.canModerate = canModerate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arrow_down:
                showActionMenu(v);
                break;
            case R.id.moment_detail_content: {//内容
                // Records a top-level reply target: replyToTop true and selectedClickPos 0.
                TopicComment mSelectedComment = (TopicComment) v.getTag(R.id.moment_detail_content);
                selectedComment = mSelectedComment;
                mSelectedComment.getCommentId();
                replyToTop = true;
                selectedClickPos = 0;
                try {
                    // Falls back to the row-root tag.
                    if (mSelectedComment == null) {
                        mSelectedComment = (TopicComment) v.getTag(R.id.layout_root);
                    }

                    if (mSelectedComment == null) {
                        return;
                    }
                    // Exceptions are ignored, e.g. a ClassCastException when the context is not an
                    // Activity.
                    WeiboReplyActivity.launch((Activity) v.getContext(), mSelectedComment.getTopicId(),
                            mSelectedComment.getCommentBy() + "", mSelectedComment.getCommentId(),
                            mSelectedComment.getCommentBy() + "", mSelectedComment.getCommentByName(), 6);
                } catch (Exception e) {
                    // 打开回复页失败时忽略
                }
                break;
            }
            case R.id.moment_detail_content_son: {//内容
                TopicComment childComment = (TopicComment) v.getTag(R.id.moment_detail_content_son);

                selectedComment = childComment;
                childComment.getCommentId();
                replyToTop = false;
                // A child reply carries its parent row's position, stamped during binding.
                selectedClickPos = childComment.clickPos;
                try {
                    WeiboReplyActivity.launch((Activity) v.getContext(), childComment.getTopicId(),
                            childComment.getCommentBy() + "", childComment.getCommentId(),
                            childComment.getCommentBy() + "", childComment.getCommentByName(), 6);
                } catch (Exception e) {
                    // 打开回复页失败时忽略
                }
                break;
            }
            case R.id.moment_detail_header:
            case R.id.moment_detail_name: {
                // Avatar and name share the same comment tag and open the author's home page.
                TopicComment comment = (TopicComment) v.getTag();
                HomePageActivity.launch(v.getContext(), comment.getCommentUserId() + "",
                        comment.getCommentByName(), comment.getPhotoUrl());
                break;
            }
            case R.id.moment_detail_header_son:
            case R.id.moment_detail_name_son: {
                TopicComment childComment = (TopicComment) v.getTag();
                HomePageActivity.launch(v.getContext(), childComment.getCommentUserId() + "",
                        childComment.getCommentByName(), childComment.getPhotoUrl());
                break;
            }
            default:
                break;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        Context context = v.getContext();
        TopicComment comment = (TopicComment) v.getTag(R.id.layout_root);
        // Returns true, so the long press counts as handled.
        return true;
    }


}
