/*
 * Shows notices about comments on moments: each row holds the commenter, the comment text, and
 * either the comment being replied to or the original moment with its images and location.
 * bindView fills a missing moment or comment with an empty one and formats text only when no
 * formatted copy exists. Name, department and avatar views open a user's home page, while the row,
 * the comment text and the related text share one map of moment and comment and forward taps to
 * the registered CommentClickListener.
 */
package app.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.helper.ContentSpanFormatter;
import app.helper.DateFormatUtils;

import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MomentCommentAdapter extends BaseListAdapter<MomentNotice> {
    /**
     * Null until setCommentListener is called; until then taps on the row, comment or related text
     * do nothing.
     */
    private CommentClickListener listener;
    public MomentCommentAdapter(List<MomentNotice> list) {
        super(list);
    }

    /**
     * Opens the home page of the author indicated by the tapped view's plain tag.
     */
    private View.OnClickListener authorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.moment_relname:
            case R.id.moment_title:
            case R.id.moment_department:
            case R.id.moment_thumb:
                MomentEn momentEn = null;
                MomentComment momentComment = null;
                // The plain tag is either a MomentEn or a MomentComment; the cast that does not
                // match throws ClassCastException, which is swallowed, so at most one of the two
                // ends up non-null.
                try {
                    momentEn = (MomentEn)v.getTag();
                } catch (Exception e) {
                }
                try {
                    momentComment = (MomentComment) v.getTag();
                } catch (Exception e) {
                }
                // With neither entity, the home page is launched with empty id, name and avatar
                // URL.
                String id = "", name = "", headUrl = "";
                if (momentEn != null) {
                    id = momentEn.getAuthorId();
                    name = momentEn.getAuthorName();
                    headUrl = momentEn.getHeaderUrl();
                } else if (momentComment != null && v.getId() == R.id.moment_relname) {
                    // A reply row's original name is the replied-to author's.
                    id = momentComment.getReply_comment_author_id();
                    // No avatar is passed for the replied-to author; headUrl stays empty.
                    name = momentComment.getReplay_comment_author_name();
                } else if (momentComment != null) {
                    id = momentComment.getUserId();
                    name = momentComment.getUserName();
                    headUrl = momentComment.getUserHeaderUrl();
                }
                HomePageActivity.launch(v.getContext(), id, name, headUrl);
                break;
            default:
                break;
            }
        }
    };

    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The map is stored under the content_layout key, so other keyed tags on the same
            // views, such as moment_relcontent, do not overwrite it.
            Map<String, Object> map = (Map<String, Object>)v.getTag(R.id.content_layout);
            if (map == null || map.isEmpty()) {
                return ;
            }
            MomentEn moment = (MomentEn)map.get("moment");
            MomentComment comment = (MomentComment)map.get("comment");
            if (listener != null) {
                listener.onCommentClick(v, moment, comment);
            }
        }
    };

    private void bindClickTag(View v, Object object) {
        v.setTag(R.id.content_layout, object);
        v.setOnClickListener(commentClickListener);
    }

    @Override
    protected void bindView(ViewHolder holder, MomentNotice item, int position) {
        SimpleDraweeView mThumb = (SimpleDraweeView) holder.getView(R.id.moment_thumb);
        TextView mWeiboTitle = holder.getTextView(R.id.moment_title);
        TextView mWeiboTime = holder.getTextView(R.id.moment_time);
        TextView weiboDepart = holder.getTextView(R.id.moment_department);
        // comment
        EllipsizingTextView mWeiboComment = (EllipsizingTextView) holder.getView(R.id.moment_content);
        // weibo
        TextView mWeiboStatusName = holder.getTextView(R.id.moment_relname);
        EllipsizingTextView mWeiboStatus = (EllipsizingTextView) holder.getView(R.id.moment_relcontent);
        NineGridlayout mStatusImgs = (NineGridlayout) holder.getView(R.id.moment_relimages);

        // 位置
        TextView mStatusLocation = holder.getTextView(R.id.location_reltext);
        // Location, image grid and both text modes are reset before binding because rows are
        // recycled; each is shown again only when this notice needs it.
        mStatusLocation.setVisibility(View.GONE);

        mWeiboComment.setIsQaContent(false);
        mWeiboStatus.setIsQaContent(false);
        mStatusImgs.setVisibility(View.GONE);

        mWeiboTime.setText(DateFormatUtils.formatRelativeTime(item.getReleaseTime()));
        MomentEn moment = item.getMomentEntity();
        // A notice without a moment, or below without a comment, is bound against an empty entity,
        // so the row shows blank fields instead of failing.
        if (moment == null) {
            moment = new MomentEn();
        }
        if (!TextUtils.isEmpty(moment.getPosition())) {//有地址的情況
            mStatusLocation.setVisibility(View.VISIBLE);
            mStatusLocation.setText(moment.getPosition());
        }

        MomentComment comment = item.getCommentEntity();
        if (comment == null) {
            comment = new MomentComment();
        }

        mWeiboTitle.setText(comment.getUserName());
        weiboDepart.setText(comment.comment_author_department);

        if (!TextUtils.isEmpty(comment.getUserHeaderUrl())) {
            mThumb.setImageURI(Uri.parse(comment.getUserHeaderUrl()));
        } else {
            mThumb.setImageURI((Uri) null);
        }

        // Name, department and avatar all carry the comment itself, so a tap on any of them opens
        // the commenter's home page.
        mWeiboTitle.setOnClickListener(authorClickListener);
        mWeiboTitle.setTag(comment);
        weiboDepart.setOnClickListener(authorClickListener);
        weiboDepart.setTag(comment);
        mThumb.setOnClickListener(authorClickListener);
        mThumb.setTag(comment);

        // 评论或回复
        if (comment.getReplyCommentId() > 0L) {
            mWeiboStatusName.setText(comment.getReplay_comment_author_name());
            mWeiboStatusName.setOnClickListener(authorClickListener);
            mWeiboStatusName.setTag(comment);
            if (TextUtils.isEmpty(comment.getRelyCommentFormatContent())) {
                ContentSpanFormatter.formatMomentComment(mThumb.getContext(), comment);
            }
            mWeiboStatus.setVisibility(View.VISIBLE);
            mWeiboStatus.setText(comment.getRelyCommentFormatContent());
            mWeiboStatus.setTag(R.id.moment_relcontent, moment);
        } else {
            // For a plain comment the localized prefix and a colon are put in front of the content
            // before formatting. This happens only while no formatted text is stored, so if the
            // formatter stores it, the prefix is added once per comment object.
            String fmt = mThumb.getContext().getString(R.string.comment_weibo) + "：";
            if (TextUtils.isEmpty(comment.getFormatContent())) {
                comment.setContent(fmt + comment.getContent());
                ContentSpanFormatter.formatMomentComment(mThumb.getContext(), comment);
            }

            mWeiboStatusName.setText(moment.getAuthorName());
            mWeiboStatusName.setOnClickListener(authorClickListener);
            // Tagged with the moment, so tapping this name opens the moment author rather than the
            // commenter.
            mWeiboStatusName.setTag(moment);
            if (!TextUtils.isEmpty(moment.getContent())) {
                mWeiboStatus.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(moment.getFormatContent())) {
                    ContentSpanFormatter.formatMomentSimple(mWeiboStatusName.getContext(), moment, false);
                }
                mWeiboStatus.setText(moment.getFormatContent());
                mWeiboStatus.setTag(R.id.moment_relcontent, moment);
            } else {
                mWeiboStatus.setVisibility(View.GONE);
            }

            // 分享微博的图片
            if (moment.getAttachments().size() != 0 && !moment.isDelFlag()) {
                mStatusImgs.setVisibility(View.VISIBLE);
                mStatusImgs.setResourceList(moment.getAttachments());
            } else {
               mStatusImgs.setVisibility(View.GONE);
            }
        }

        // Visibility follows the raw content, while the text shown is the formatted content.
        if (!TextUtils.isEmpty(comment.getContent())) {
            mWeiboComment.setVisibility(View.VISIBLE);
            mWeiboComment.setText(comment.getFormatContent());
            mWeiboComment.setTag(R.id.moment_content, comment);
        } else {
            mWeiboComment.setVisibility(View.GONE);
        }

        // One map is shared by the row, the comment text and the related text, so a tap on any of
        // them reports the same moment and comment.
        Map<String, Object> map = new HashMap<>(2);
        map.put("moment", moment);
        map.put("comment", comment);
        bindClickTag(holder.getRootView(), map);
        bindClickTag(mWeiboComment, map);
        bindClickTag(mWeiboStatus, map);
    }

    public interface CommentClickListener {
        void onCommentClick(View root, MomentEn moment, MomentComment comment);
    }

    public void setCommentListener(CommentClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo_message_comment;
    }
}
