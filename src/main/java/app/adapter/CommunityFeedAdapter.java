/*
 * Binds a mixed feed of CollectedItem rows, each shown either as a question or as a blog post,
 * into one shared row layout, and sets the visibility of each type's view groups so a recycled row
 * does not keep the other type's state. One FeedClickListener instance is attached to the
 * clickable views, and the data it acts on travels in view tags set during bindView: a
 * LGProblemEn, a MomentEn or the whole CollectedItem. Like taps go through toggleLike, which
 * records the blog id in likingBlogIds so repeated taps are ignored until resetPendingLike or
 * resetPendingCommentLike reports the outcome. updateQaViews and refreshLikeViews patch an already
 * bound row in place from the current items list instead of rebinding it.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.helper.ContentSpanFormatter;
import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;
import app.remote.MomentManager;

import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.AddAnswerActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.entity.CollectedItem;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.ReplyContentTextView;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CommunityFeedAdapter extends BaseListAdapter<CollectedItem> {

    /**
     * Ids of blogs whose like or unlike request has been sent and not yet reported back; an id in
     * this set makes toggleLike return at once. Entries leave only through resetPendingLike or
     * resetPendingCommentLike.
     */
    private HashSet<Long> likingBlogIds = new HashSet();
    /**
     * One listener shared by all rows; it tells views apart by id and reads what to act on from
     * their tags, so it keeps no per-row state of its own.
     */
    private FeedClickListener clickListener = new FeedClickListener();

    public CommunityFeedAdapter(List<CollectedItem> items) {
        super(items);
    }

    /**
     * Fills one recycled row. The question branch hides the blog like and comment bar, and the
     * blog branch hides the answer bar, both best-answer panels, the focus icon and the expert
     * icon, because the same row may last have shown the other type.
     */
    @Override
    protected void bindView(ViewHolder viewHolder, CollectedItem item, int position) {

        SimpleDraweeView ivAuthorHeader = (SimpleDraweeView) viewHolder.getView(R.id.iv_author_header);
        FrameLayout layoutMicroblogComment = (FrameLayout) viewHolder.getView(R.id.layout_microblog_comment);
        LinearLayout layoutMicroblogLike = (LinearLayout) viewHolder.getView(R.id.layout_microblog_like);
        TextView txtMicroblogLike = (TextView) viewHolder.getView(R.id.txt_microblog_like);
        TextView txtMicroblogComment = (TextView) viewHolder.getView(R.id.txt_microblog_comment);
        TextView txtQaAnswer = (TextView) viewHolder.getView(R.id.txt_qa_answer);
        FrameLayout layoutQaWriteAnswer = (FrameLayout) viewHolder.getView(R.id.layout_qa_write_answer);
        FrameLayout layoutQaAnswer = (FrameLayout) viewHolder.getView(R.id.layout_qa_answer);
        EllipsizingTextView txtMicroblogContent = (EllipsizingTextView) viewHolder.getView(R.id.txt_microblog_content);
        TextView txtAuthorName = viewHolder.getTextView(R.id.txt_author_name);
        TextView txtMicroblogDepartment = viewHolder.getTextView(R.id.txt_microblog_department);
        NineGridlayout nineGridlayout = (NineGridlayout) viewHolder.getView(R.id.txt_microblog_images);
        TextView txtMicroblogLocation = (TextView) viewHolder.getView(R.id.txt_microblog_location);
        TextView txtMicroblogTime = viewHolder.getTextView(R.id.txt_microblog_time);

        LinearLayout llWeiboLikeZan = (LinearLayout) viewHolder.getView(R.id.ll_weibo_answer_zan);
        LinearLayout llQaAnswer = (LinearLayout) viewHolder.getView(R.id.ll_qa_answer);
        RelativeLayout rlBestAnswer = (RelativeLayout) viewHolder.getView(R.id.rl_best_answer);
        TextView tvAgreeNum = (TextView) viewHolder.getView(R.id.tv_agree_num);
        ReplyContentTextView tvBestAnswer = (ReplyContentTextView) viewHolder.getView(R.id.tv_best_answer);
        RelativeLayout rlBestAnswerZan = (RelativeLayout) viewHolder.getView(R.id.rl_best_answer_zan);
        TextView tvAgreeNumZan = (TextView) viewHolder.getView(R.id.tv_agree_num_zan);
        ReplyContentTextView tvBestAnswerZan = (ReplyContentTextView) viewHolder.getView(R.id.tv_best_answer_zan);

        ImageView ivQaFocus = (ImageView) viewHolder.getView(R.id.iv_qa_focus);

        ImageView iv_expert = (ImageView) viewHolder.getView(R.id.iv_expert);

        // Any type other than "question", including a null type, is rendered as a blog.
        if ("question".equals(item.getType())) {
            LGProblemEn problem = item.getQuestion();
            // A missing question is replaced by an empty one so the binding below can run; that
            // same object becomes the click tag for the answer areas and panels.
            if (problem == null) {
                problem = new LGProblemEn();
            }

            //设置监听
            rlBestAnswer.setOnClickListener(clickListener);
            rlBestAnswer.setTag(problem);
            rlBestAnswerZan.setOnClickListener(clickListener);
            rlBestAnswerZan.setTag(problem);

            //是否关注问题
            ivQaFocus.setVisibility(problem.follow_flag ? View.VISIBLE : View.GONE);

            // Questions get no line limit, while the blog branch cuts its text to three lines.
            txtMicroblogContent.setLineCount(Integer.MAX_VALUE);
            txtMicroblogContent.setIsQaContent(true);
            txtMicroblogContent.setIsTop(problem.isTop());
            txtMicroblogContent.setIsHot(problem.isHot());
            txtMicroblogContent.setIsNeedQaPic(true);
            txtMicroblogContent.setVisibility(View.VISIBLE);
            // Formatting runs only when no formatted text is stored on the question yet; setText
            // then reads getFormatContent from the same object, so later binds of this item skip
            // the formatter.
            if (TextUtils.isEmpty(problem.getFormatContent())) {
                ContentSpanFormatter.formatLGProblemWithReward(txtMicroblogContent.getContext(), problem, true, true);
            }
            txtMicroblogContent.setText(problem.getFormatContent());

            ivAuthorHeader.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(problem.author_header_url)));
            txtAuthorName.setText(problem.author_name);
            txtMicroblogDepartment.setText(problem.author_org);

            //解析图片
            ArrayList<String> images = new ArrayList<>();
            List<UploadPhoto> upai = problem.attachments;
            if (upai != null){
                for (UploadPhoto uploadPhoto : upai){
                    images.add(uploadPhoto.filepath);
                }
            }

            if (images.size() == 0) {
                nineGridlayout.setVisibility(View.GONE);
            } else {
                nineGridlayout.setVisibility(View.VISIBLE);
                nineGridlayout.setResourceList(images);
            }

            txtMicroblogTime.setVisibility(View.VISIBLE);
            txtMicroblogTime.setText(DateFormatUtils.formatRelativeTime(problem.create_time));
            txtMicroblogLocation.setVisibility(View.GONE);

            llWeiboLikeZan.setVisibility(View.GONE);

            llQaAnswer.setVisibility(View.VISIBLE);

            layoutQaAnswer.setTag(problem);
            layoutQaAnswer.setTag(problem);
            layoutQaWriteAnswer.setOnClickListener(clickListener);
            layoutQaWriteAnswer.setTag(problem);
            layoutQaAnswer.setOnClickListener(clickListener);

            // The question's author gets no write-answer button and sees the answer area whatever
            // the count; other users see the write-answer button, and the answer area unless
            // answer_cnt is 0.
            String userid = UserInfo2.getInstance(layoutQaAnswer.getContext()).user_id;
            if (problem.getAuthorId().equals(userid)) {
                layoutQaWriteAnswer.setVisibility(View.GONE);
                layoutQaAnswer.setVisibility(View.VISIBLE);
            } else {
                layoutQaWriteAnswer.setVisibility(View.VISIBLE);
                layoutQaAnswer.setVisibility(View.VISIBLE);
                if (problem.answer_cnt == 0) {
                    layoutQaAnswer.setVisibility(View.GONE);
                }
            }

            // The number shown is getAnswerAndCommentCount, not answer_cnt; answer_cnt only
            // chooses between that number and the no-answer text.
            if (problem.answer_cnt > 0) {
                txtQaAnswer.setText(String.valueOf(problem.getAnswerAndCommentCount()));
            } else {
                txtQaAnswer.setText(R.string.no_answer_now);
            }

            // A bounty answer with a positive answer_id wins: its panel shows and the other panel
            // hides. Otherwise the second panel shows only for a best answer with at least one
            // like, so a best answer whose getUser_like() is 0 leaves both panels hidden.
            if (problem.bounty_answer != null && problem.bounty_answer.answer_id > 0) {
                rlBestAnswer.setVisibility(View.VISIBLE);
                rlBestAnswerZan.setVisibility(View.GONE);
                // The like count is passed twice: once to choose the plural form and once as the
                // format argument.
                tvAgreeNum.setText(tvAgreeNum.getResources().getQuantityString(R.plurals.like_num, problem.bounty_answer.getUser_like(), problem.bounty_answer.getUser_like()));
                tvBestAnswer.setTextContentForBounty(problem);
            } else {
                rlBestAnswer.setVisibility(View.GONE);

                rlBestAnswerZan.setVisibility(problem.best_answer!=null && problem.best_answer.getUser_like() > 0? View.VISIBLE:View.GONE);
                if(problem.best_answer !=null  && problem.best_answer.getUser_like()>0){
                    tvAgreeNumZan.setText(tvAgreeNumZan.getResources().getQuantityString(R.plurals.like_num, problem.best_answer.getUser_like(), problem.best_answer.getUser_like()));
                    tvBestAnswerZan.setTextContent(problem);
                }
            }

            //判断是否是专家
            if (problem.is_expert == 0) {
                iv_expert.setVisibility(View.GONE);
            } else {
                iv_expert.setVisibility(View.VISIBLE);
            }
        } else {
            MomentEn blog = item.getBlog();
            if (blog == null){
                blog = new MomentEn();
            }

            txtMicroblogContent.setLineCount(3);
            txtMicroblogContent.setVisibility(View.VISIBLE);
            txtMicroblogContent.setIsQaContent(false);
            txtMicroblogContent.setIsNeedWeiboPic(true);
            txtMicroblogContent.setIsTop(blog.isTop());
            txtMicroblogContent.setIsHot(blog.isHot());

            // Same lazy formatting as for questions: the formatter runs only when the blog has no
            // formatted text yet.
            if (TextUtils.isEmpty(blog.getFormatContent())){
                ContentSpanFormatter.formatMomentSimple(txtMicroblogContent.getContext(), blog, true);
            }

            txtMicroblogContent.setText(blog.getFormatContent());

            llQaAnswer.setVisibility(View.GONE);

            llWeiboLikeZan.setVisibility(View.VISIBLE);
            txtMicroblogLike.setText(NumberUtils.format(blog.getLikeCount()));
            // Icon and text colour follow is_like; refreshLikeViews sets the same two states when
            // only the like changes.
            if (blog.is_like) {
                viewHolder.getImageView(R.id.iv_microblog_like).setImageResource(R.drawable.icon_like_done);
                txtMicroblogLike.setTextColor(txtMicroblogLike.getResources().getColor(R.color.color_f));
            } else {
                viewHolder.getImageView(R.id.iv_microblog_like).setImageResource(R.drawable.icon_like_normal);
                txtMicroblogLike.setTextColor(txtMicroblogLike.getResources().getColor(R.color.color_b));
            }

            // The blog itself is the tag for the like and comment areas; FeedClickListener reads
            // it back for toggleLike and openComments.
            layoutMicroblogLike.setTag(blog);
            layoutMicroblogLike.setOnClickListener(clickListener);

            txtMicroblogComment.setText(NumberUtils.format(blog.getCommentCount()));
            layoutMicroblogComment.setTag(blog);
            layoutMicroblogComment.setOnClickListener(clickListener);

            ivAuthorHeader.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(blog.author_header_url)));
            txtAuthorName.setText(blog.getAuthorName());
            txtMicroblogDepartment.setText(blog.getAuthor_department());

            // The grid is hidden when there are no attachments or when isDelFlag is set, even if
            // attachments exist.
            if (blog.getAttachments() == null || blog.getAttachments().size() == 0 || blog.isDelFlag()) {
                nineGridlayout.setVisibility(View.GONE);
            } else {
                nineGridlayout.setVisibility(View.VISIBLE);
                nineGridlayout.setResourceList(blog.getAttachments());
            }

            // Location text shows only when getPosition is non-empty.
            if (TextUtils.isEmpty(blog.getPosition())) {
                txtMicroblogLocation.setVisibility(View.GONE);
            } else {
                txtMicroblogLocation.setVisibility(View.VISIBLE);
                txtMicroblogLocation.setText(blog.getPosition());
            }

            txtMicroblogTime.setVisibility(View.VISIBLE);
            txtMicroblogTime.setText(DateFormatUtils.formatRelativeTime(blog.getRelaseTime()));
            rlBestAnswer.setVisibility(View.GONE);
            rlBestAnswerZan.setVisibility(View.GONE);
            ivQaFocus.setVisibility(View.GONE);
            iv_expert.setVisibility(View.GONE);
        }

        // The divider is hidden on the first row, so dividers appear only between rows.
        viewHolder.getView(R.id.iv_divider).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Header and name carry the whole CollectedItem so the listener can pick blog or question
        // author fields by type.
        ivAuthorHeader.setTag(item);
        ivAuthorHeader.setOnClickListener(clickListener);
        txtAuthorName.setOnClickListener(clickListener);
        txtAuthorName.setTag(item);

        txtMicroblogDepartment.setOnClickListener(clickListener);
        txtMicroblogDepartment.setTag(item);

        // Keyed tags are used for the content text and row root, and the listener reads them back
        // with the same keys; the root's tag feeds the listener's default case.
        txtMicroblogContent.setTag(R.id.txt_microblog_content, item);
        viewHolder.getRootView().setTag(R.id.layout_content, item);
        viewHolder.getRootView().setOnClickListener(clickListener);
    }

    /**
     * Opens the detail screen for a tapped row: "blog" items open the blog detail, any other type
     * opens the question detail, and a null item or null payload does nothing. The context is cast
     * to BaseActivity without a check, so it must be one.
     */
    private void openContentDetail(Context context, CollectedItem collectedItem) {
        if (collectedItem == null) {
            return;
        }
        if ("blog".equals(collectedItem.getType())) {
            MomentEn blog = collectedItem.getBlog();
            if (blog != null) {
                WeiboDetailActivity.launch((BaseActivity) context, blog);
            }
        } else {
            LGProblemEn item = collectedItem.getQuestion();
            if (item != null) {
                QaDetailActivity.launch((BaseActivity) context, item);
            }
        }
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_list;
    }

    /**
     * note：修改问答列表里的答案总数
     *
     * @param convertView
     * @param position
     */
    public void updateQaViews(View convertView, int position) {
        // Re-reads the item at position and patches only the answer count and focus icon of a
        // bound row; a position past the end, a null item, an item with no question and a null
        // view are ignored. Unlike bindView, the answer area's visibility here depends on
        // answer_cnt alone, with no author check.
        if (items.size() > position) {
            CollectedItem item = items.get(position);
            if (item != null) {
                final LGProblemEn problem = item.getQuestion();
                if (problem != null && convertView != null) {
                    FrameLayout layout_qa_answer = (FrameLayout) convertView.findViewById(R.id.layout_qa_answer);
                    TextView txt_qa_answer = (TextView) convertView.findViewById(R.id.txt_qa_answer);

                    if (problem.answer_cnt > 0) {
                        layout_qa_answer.setVisibility(View.VISIBLE);
                        txt_qa_answer.setText(String.valueOf(problem.getAnswerAndCommentCount()));
                    } else {
                        layout_qa_answer.setVisibility(View.GONE);
                    }

                    ImageView ivQaFocus = (ImageView) convertView.findViewById(R.id.iv_qa_focus);
                    ivQaFocus.setVisibility(problem.follow_flag ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Updates the like icon, like count and comment count of a bound blog row after a like change,
     * and plays the like animation only when the blog is now liked. Any exception, for example
     * from a position out of range or an item whose getBlog is null, is caught and logged instead
     * of thrown.
     */
    public void refreshLikeViews(View convertView, int position) {
        if (convertView != null) {
            try {
                TextView txt_microblog_like = (TextView) convertView.findViewById(R.id.txt_microblog_like);
                ImageView iv_like = (ImageView) convertView.findViewById(R.id.iv_microblog_like);

                txt_microblog_like.setText(String.valueOf(items.get(position).getBlog().getLikeCount()));
                if (items.get(position).getBlog().is_like) {
                    iv_like.setImageResource(R.drawable.icon_like_done);
                    txt_microblog_like.setTextColor(txt_microblog_like.getResources().getColor(R.color.color_f));
                    Animation like_done = AnimationUtils.loadAnimation(convertView.getContext(), R.anim.like_done);
                    iv_like.startAnimation(like_done);
                } else {
                    iv_like.setImageResource(R.drawable.icon_like_normal);
                    txt_microblog_like.setTextColor(txt_microblog_like.getResources().getColor(R.color.color_b));
                }
                TextView txt_microblog_comment = (TextView) convertView.findViewById(R.id.txt_microblog_comment);
                txt_microblog_comment.setText(String.valueOf(items.get(position).getBlog().getCommentCount()));
            } catch (Exception ex) {
                FLog.e("MicroblogAdapter.java", "notifyDataSetChangedAt error:" + ex.getMessage());
            }
        }
    }

    /**
     * Routes taps by view id; each case casts the tag it expects, so a tag of another type would
     * throw a ClassCastException.
     */
    private class FeedClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ids not listed, the row root among them, fall to default and open the detail screen
            // from the R.id.layout_content tag.
            switch (v.getId()) {
                case R.id.iv_author_header:
                case R.id.txt_author_name: {
                    CollectedItem tag = (CollectedItem) v.getTag();
                    if (tag != null) {
                        String author_id = null;
                        String author_name = null;
                        String author_header_url = null;
                        // Blog authors come from the blog's getters; any other type uses the
                        // question's fields, with author_id made a String by concatenation.
                        if ("blog".equals(tag.getType())) {
                            author_id = tag.getBlog().getAuthorId();
                            author_name = tag.getBlog().getAuthorName();
                            author_header_url = tag.getBlog().getHeaderUrl();
                        } else {
                            author_id = tag.getQuestion().author_id + "";
                            author_name = tag.getQuestion().author_name;
                            author_header_url = tag.getQuestion().author_header_url;
                        }
                        HomePageActivity.launch(v.getContext(), author_id, author_name, author_header_url);
                    }
                    break;
                }
                case R.id.layout_microblog_like: {
                    MomentEn microBlog = (MomentEn) v.getTag();
                    toggleLike(microBlog, v);
                    break;
                }
                case R.id.layout_microblog_comment: {
                    MomentEn microBlog = (MomentEn) v.getTag();
                    openComments(v.getContext(), microBlog);
                    break;
                }

                // The answer area and both best-answer panels open the question detail only when
                // answer_cnt is positive; otherwise a toast is shown instead.
                case R.id.layout_qa_answer:
                case R.id.rl_best_answer:
                case R.id.rl_best_answer_zan:
                    // 进入问答详情页
                    LGProblemEn openedProblem = (LGProblemEn) v.getTag();
                    if (openedProblem != null) {
                        if (openedProblem.answer_cnt > 0) {
                            QaDetailActivity.launch((Activity) v.getContext(), openedProblem);
                        } else {
                            ToastUtil.showToast(v.getContext(), R.string.no_one_answer_now);
                        }
                    }
                    break;
                case R.id.layout_qa_write_answer:
                    LGProblemEn problemToAnswer = (LGProblemEn) v.getTag();
                    if (problemToAnswer != null) {
                        // 添加回答
                        AddAnswerActivity.launch(v.getContext(), problemToAnswer);
                    }
                    break;
                case R.id.txt_microblog_content:
                    CollectedItem tag = (CollectedItem) v.getTag(R.id.txt_microblog_content);
                    openContentDetail(v.getContext(), tag);
                    break;
                default:
                    CollectedItem item = (CollectedItem) v.getTag(R.id.layout_content);
                    openContentDetail(v.getContext(), item);
                    break;
            }
        }
    }

    /**
     * A blog with comments opens its detail screen; a blog whose comment_count is 0 opens the
     * reply screen directly, passing the blog's id, author id and name and the blog itself.
     * Nothing happens unless the context is an Activity.
     */
    private void openComments(Context context, MomentEn mBlog) {
        if (context instanceof Activity) {
            if (mBlog.comment_count > 0) {
                WeiboDetailActivity.launch((Activity) context, mBlog);
            } else {
                WeiboReplyActivity.launch((Activity) context, mBlog.getBlogId(), mBlog.getAuthorId(),
                        0, mBlog.getAuthorId(), mBlog.getAuthorName(), mBlog, 4);
            }
        }
    }

    /**
     * Sends an unlike when isIsLiked is true and a like otherwise, at most one request per blog id
     * at a time: the id is added before the call, and later taps on that blog return early until a
     * reset method removes it.
     */
    private void toggleLike(MomentEn mBlog, View v) {
        if (mBlog == null) return;

        if (likingBlogIds.contains(mBlog.getBlogId())) return;

        likingBlogIds.add(mBlog.getBlogId());

        if (mBlog.isIsLiked()) {
            ((MomentManager) BaseApplication.getInstance().getAppRuntime().getManager(2)).unlikeBlog(mBlog);
        } else {
            ((MomentManager) BaseApplication.getInstance().getAppRuntime().getManager(2)).likeBlog(mBlog);
        }
    }

    /**
     * Receives a like request's outcome: success with a blog frees just that blog's id, while a
     * failure or a null blog clears every pending id, so blogs still in flight can be tapped again
     * too.
     */
    public void resetPendingLike(boolean success, MomentEn mBlog) {
        if (success && mBlog != null) {
            likingBlogIds.remove(mBlog.getBlogId());
        } else {
            likingBlogIds.clear();
        }
    }

    /**
     * Same behaviour as resetPendingLike on the same id set, so either caller releases the same
     * pending entries.
     */
    public void resetPendingCommentLike(boolean success, MomentEn mBlog) {
        if (success && mBlog != null) {
            likingBlogIds.remove(mBlog.getBlogId());
        } else {
            likingBlogIds.clear();
        }
    }
}
