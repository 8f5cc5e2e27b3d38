/*
 * Renders notice entries in a list and routes taps to profile or topic screens. bindView fills
 * each row from a CommentNoticeEn and picks its text by notice type: a reply to a comment, a
 * comment on a topic, or anything else, which is shown as a like. bindView also stores the item as
 * the tag of each clickable view and registers the adapter itself as their click listener. onClick
 * reads that tag back and opens either a user's home page or the topic detail page. The mode given
 * at construction only changes where a tap on the related name leads.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.entity.CommentNoticeEn;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;

public class MomentNoticeAdapter extends BaseListAdapter<CommentNoticeEn>  implements View.OnClickListener{
    /**
     * Read only in onClick. When it is 1, a tap on the related name opens the topic author's page
     * whatever the notice type is.
     */
    private int viewMode;
    public MomentNoticeAdapter(List<CommentNoticeEn> objects, int mode) {
        super(objects);
        viewMode = mode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo_message_comment;
    }

    @Override
    protected void bindView(ViewHolder holder, CommentNoticeEn item, int position) {
        SimpleDraweeView thumbelView = (SimpleDraweeView) holder.getView(R.id.moment_thumb);
        thumbelView.setImageURI(ImageControllerUtil.addResizeSuffix(item.getSender_header_url()));
        thumbelView.setOnClickListener(this);
        // The item is kept as the view tag so the shared onClick can tell which notice was tapped.
        // The name, department and related-name views get the same tag.
        thumbelView.setTag(item);

        TextView nameView = holder.getTextView(R.id.moment_title);
        nameView.setText(item.getSender_name());
        nameView.setOnClickListener(this);
        nameView.setTag(item);

        TextView timeView = holder.getTextView(R.id.moment_time);
        timeView.setText(DateFormatUtils.formatRelativeTime(item.getOperate_time()));

        TextView departmentView = holder.getTextView(R.id.moment_department);
        departmentView.setText(item.getSender_depart_name());
        departmentView.setOnClickListener(this);
        departmentView.setTag(item);

        EllipsizingTextView contentView = (EllipsizingTextView) holder.getView(R.id.moment_content);

        TextView relNameView = holder.getTextView(R.id.moment_relname);
        relNameView.setOnClickListener(this);
        relNameView.setTag(item);


        EllipsizingTextView relContentView = (EllipsizingTextView) holder.getView(R.id.moment_relcontent);

        NineGridlayout relImages = (NineGridlayout) holder.getView(R.id.moment_relimages);
        // Hidden on every bind so that a recycled row from a topic or like notice stops showing
        // images when it is reused for a comment-reply notice, a branch that never touches the
        // grid.
        relImages.setVisibility(View.GONE);

        TextView locationRelTextView = holder.getTextView(R.id.location_reltext);
        // Hidden here, and no branch below shows it again.
        locationRelTextView.setVisibility(View.GONE);

        String noticeType = item.getNotice_type();
        if ("comment_replied".equals(noticeType)) {  //回复评论
            // A prefix from resources is joined to the reply text. The related block shows the
            // author and text of the comment that was answered.
            contentView.setText(thumbelView.getContext().getString(R.string.reply_comment) + item.getReply_content());
            relNameView.setText(item.getComment_author_name());
            relContentView.setText(item.getComment_content());
        } else if ("topic_replied".equals(noticeType)) {//评论话题
            contentView.setText(thumbelView.getContext().getString(R.string.comment_topic) + item.getComment_content());
            relNameView.setText(item.getTopic_author_name());
            // The topic title is preferred, and the topic content is the fallback when the title
            // is null or empty.
            if(TextUtils.isEmpty(item.getTopic_title())) {
                relContentView.setText(item.getTopic_content());
            } else {
                relContentView.setText(item.getTopic_title());
            }

            List<String> list = item.getTopic_attachment_urls();
            // A null or empty attachment list hides the grid. Otherwise the URLs are handed to it
            // and it is shown.
            if(list == null||list.size() == 0){
                relImages.setVisibility(View.GONE);
            }else {
                relImages.setVisibility(View.VISIBLE);
                relImages.setResourceList(list);
            }
        } else { //赞
            // With more than one sender, only the first name is shown, followed by "..." and a
            // suffix from resources. For example, a count of 3 still shows just one name.
            if(item.getNotice_sender_count() > 1){
                // The name was already set unconditionally above, so a recycled row that once
                // showed a multi-sender like loses the suffix on the next bind.
                nameView.setText(item.getSender_name()+"..."+nameView.getResources().getString(R.string.et_al));
            }
            contentView.setText(R.string.like_your_topic);
            relNameView.setText(item.getTopic_author_name());
            if(TextUtils.isEmpty(item.getTopic_title())) {
                relContentView.setText(item.getTopic_content());
            } else {
                relContentView.setText(item.getTopic_title());
            }
            List<String> list = item.getTopic_attachment_urls();
            if(list == null||list.size() == 0){
                relImages.setVisibility(View.GONE);
            }else {
                relImages.setVisibility(View.VISIBLE);
                relImages.setResourceList(list);
            }
        }
        View rootView = holder.getRootView();
        // Stored under a key rather than as the plain tag, and the default branch of onClick reads
        // it back from that key.
        rootView.setTag(R.id.content_layout,item);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        CommentNoticeEn commentNoticeEn;
        // Views are told apart by id. Any id not listed, which in bindView is only the row root,
        // falls through to the default branch.
        switch (view.getId()){
            case R.id.moment_thumb:
            case R.id.moment_title:
            case R.id.moment_department:
                commentNoticeEn = (CommentNoticeEn)view.getTag();
                // The numeric user id becomes a string by concatenation with an empty string. The
                // sender's avatar URL is passed along as well.
                HomePageActivity.launch(view.getContext(),commentNoticeEn.getSender_user_id()+""
                        ,commentNoticeEn.getSender_name(),commentNoticeEn.getSender_header_url());
                break;
            case R.id.moment_relname:
                commentNoticeEn = (CommentNoticeEn)view.getTag();
                //模式1下始终跳转到话题作者
                if(viewMode == 1){
                    HomePageActivity.launch(view.getContext(),commentNoticeEn.getTopic_author_user_id()+"",commentNoticeEn.getTopic_author_name(),"");
                }
                else {
                    // Outside mode 1, a comment-reply notice opens the author of the answered
                    // comment, and every other type opens the topic author. No avatar URL is
                    // passed.
                    if(commentNoticeEn.getNotice_type().equals("comment_replied")){
                        HomePageActivity.launch(view.getContext(),commentNoticeEn.getComment_author_user_id()+""
                                ,commentNoticeEn.getComment_author_name(),"");
                    } else {
                        HomePageActivity.launch(view.getContext(),commentNoticeEn.getTopic_author_user_id()+""
                                ,commentNoticeEn.getTopic_author_name(),"");
                    }
                }
                break;
            default: //整个小面板
                // Reads the keyed tag set on the root view, then opens the topic detail by topic
                // id.
                commentNoticeEn = (CommentNoticeEn)view.getTag(R.id.content_layout);
                TopicDetailActivity.launch(view.getContext(),commentNoticeEn.getTopic_id());
                break;
        }
    }
}
