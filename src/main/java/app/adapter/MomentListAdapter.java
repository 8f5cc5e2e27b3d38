/*
 * Binds MomentEn posts into the shared community row layout and routes taps on that layout by view
 * id. Each clickable view carries its moment as a tag, with the content and root views using keyed
 * tags, so onClick knows which post was tapped. Like taps go through MomentManager, which answers
 * later. Until the answer arrives through onLikeAdded, onLikeDeleted or updatePraise, the post's
 * id stays pending and further like taps on it are dropped. updatePraise and updateComment copy
 * the server's results into the listed moment with the same id, and refreshItemView redraws the
 * counts of one visible row.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.helper.ContentSpanFormatter;
import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;
import app.remote.MomentManager;

import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashSet;
import java.util.List;

/**
 * List of moments (colleague circle posts): author, text, images, place, time, like and comment
 * counts. Tapping a row opens the moment, the like button likes or unlikes it, the comment button
 * opens the detail (or the reply screen when there are no comments yet).
 */
public class MomentListAdapter extends BaseListAdapter<MomentEn> implements View.OnClickListener {

    /** Moments with a like or unlike request in flight; their like button ignores taps. */
    private final HashSet<Long> likingBlogIds = new HashSet<>();

    public MomentListAdapter(List<MomentEn> moments) {
        // The base adapter keeps the list as items; the update methods search that list and change
        // its moments in place.
        super(moments);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_list;
    }

    @Override
    protected void bindView(ViewHolder holder, MomentEn blog, int position) {
        SimpleDraweeView headerView = holder.getView(R.id.iv_author_header);
        headerView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(blog.getHeaderUrl())));
        TextView nameView = holder.getTextView(R.id.txt_author_name);
        nameView.setText(blog.getAuthorName());
        holder.getTextView(R.id.txt_microblog_department).setText(blog.getAuthor_department());

        EllipsizingTextView contentView = holder.getView(R.id.txt_microblog_content);
        // These display settings are set on each bind because the view is recycled across moments.
        contentView.setLineCount(3);
        contentView.setIsQaContent(false);
        contentView.setIsNeedWeiboPic(true);
        contentView.setIsTop(blog.isTop());
        contentView.setIsHot(blog.isHot());
        // Formatting runs only while the moment has no formatted text; the text is then read from
        // the moment again, so later binds of the same moment skip the formatting.
        if (TextUtils.isEmpty(blog.getFormatContent())) {
            ContentSpanFormatter.formatMomentSimple(contentView.getContext(), blog, true);
        }
        contentView.setText(blog.getFormatContent());

        NineGridlayout gridView = holder.getView(R.id.txt_microblog_images);
        // The grid is hidden when there are no attachments or the moment is deleted; for example,
        // a deleted moment with three images shows none.
        if (blog.getAttachments() == null || blog.getAttachments().size() == 0 || blog.isDelFlag()) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            gridView.setResourceList(blog.getAttachments());
        }

        TextView locationView = holder.getTextView(R.id.txt_microblog_location);
        // Both visibility and text are set on each bind, so a recycled row never keeps the place
        // of another moment.
        locationView.setVisibility(TextUtils.isEmpty(blog.getPosition()) ? View.GONE : View.VISIBLE);
        locationView.setText(blog.getPosition());
        holder.getTextView(R.id.txt_microblog_time).setText(DateFormatUtils.formatRelativeTime(blog.getRelaseTime()));

        // The row layout is shared with the community feed; its question parts stay hidden here.
        holder.getView(R.id.ll_qa_answer).setVisibility(View.GONE);
        holder.getView(R.id.rl_best_answer).setVisibility(View.GONE);
        holder.getView(R.id.rl_best_answer_zan).setVisibility(View.GONE);
        holder.getView(R.id.iv_qa_focus).setVisibility(View.GONE);
        holder.getView(R.id.iv_expert).setVisibility(View.GONE);
        holder.getView(R.id.ll_weibo_answer_zan).setVisibility(View.VISIBLE);
        // The first row has no divider above it.
        holder.getView(R.id.iv_divider).setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // false: a plain bind never plays the like animation; only refreshItemView asks for it.
        bindCounts(holder.getRootView(), blog, false);

        // Tags are set on each bind because onClick reads the moment from the tag, and a recycled
        // view would otherwise still point at the previous post.
        View likeLayout = holder.getView(R.id.layout_microblog_like);
        likeLayout.setTag(blog);
        likeLayout.setOnClickListener(this);
        View commentLayout = holder.getView(R.id.layout_microblog_comment);
        commentLayout.setTag(blog);
        commentLayout.setOnClickListener(this);
        headerView.setTag(blog);
        headerView.setOnClickListener(this);
        nameView.setTag(blog);
        nameView.setOnClickListener(this);
        // The content view and the row root use keyed tags, which are what the last branch of
        // onClick reads.
        contentView.setTag(R.id.txt_microblog_content, blog);
        contentView.setOnClickListener(this);
        holder.getRootView().setTag(R.id.layout_content, blog);
        holder.getRootView().setOnClickListener(this);
    }

    /**
     * Writes the like count, the liked look and the comment count into a row, looking views up by
     * id, so it works both on a holder's root and on a row passed in from outside.
     */
    private void bindCounts(View row, MomentEn blog, boolean animateLike) {
        TextView likeView = (TextView) row.findViewById(R.id.txt_microblog_like);
        ImageView likeIcon = (ImageView) row.findViewById(R.id.iv_microblog_like);
        likeView.setText(NumberUtils.format(blog.getLikeCount()));
        if (blog.isIsLiked()) {
            likeIcon.setImageResource(R.drawable.icon_like_done);
            likeView.setTextColor(likeView.getResources().getColor(R.color.color_f));
            if (animateLike) {
                // The animation plays only when asked for and only in the liked state; unliking
                // just swaps the icon.
                likeIcon.startAnimation(AnimationUtils.loadAnimation(row.getContext(), R.anim.like_done));
            }
        } else {
            likeIcon.setImageResource(R.drawable.icon_like_normal);
            likeView.setTextColor(likeView.getResources().getColor(R.color.color_b));
        }
        ((TextView) row.findViewById(R.id.txt_microblog_comment)).setText(NumberUtils.format(blog.getCommentCount()));
    }

    /**
     * Redraws the counts of one visible row after its moment changed; a row that is off screen
     * (null) is left to the next bind.
     */
    public void refreshItemView(View row, int position) {
        // The row must exist, the position must be in range, and the row must contain the like
        // count view; otherwise nothing is redrawn.
        if (row != null && position >= 0 && position < items.size() && row.findViewById(R.id.txt_microblog_like) != null) {
            bindCounts(row, items.get(position), true);
        }
    }

    /** A like answer arrived: the moment's like button takes taps again. */
    public void onLikeAdded(boolean success, MomentEn blog) {
        releaseLike(success, blog);
    }

    /**
     * The same as onLikeAdded, for an unlike answer.
     */
    public void onLikeDeleted(boolean success, MomentEn blog) {
        releaseLike(success, blog);
    }

    /** A like or unlike answer: the listed moment with the same id takes its like state and count. */
    public void updatePraise(boolean success, MomentEn blog) {
        // The pending mark is cleared even on failure, so the button takes taps again; the
        // moment's data changes only on success.
        releaseLike(success, blog);
        // The match is by id, because blog may be a different object from the listed one.
        MomentEn item = find(blog);
        if (success && item != null) {
            item.setIsLiked(blog.isIsLiked());
            item.setLikeCount(blog.getLikeCount());
        }
    }

    /** A comment was added: the listed moment with the same id takes the new comment count. */
    public void updateComment(boolean success, MomentEn blog) {
        // Unlike the like answers, this clears no pending mark.
        MomentEn item = find(blog);
        if (success && item != null) {
            item.setCommentCount(blog.getCommentCount());
        }
    }

    /**
     * A linear search by blog id; returns null for a null input or for an id not in the list.
     */
    private MomentEn find(MomentEn blog) {
        if (blog == null) {
            return null;
        }
        for (MomentEn item : items) {
            if (item.getBlogId() == blog.getBlogId()) {
                return item;
            }
        }
        return null;
    }

    /** A success frees this moment only; a failure frees every pending one, so none stays blocked. */
    private void releaseLike(boolean success, MomentEn blog) {
        if (success && blog != null) {
            // Example: with {5, 9} pending, a success for 5 leaves {9}, while a failure, or a
            // success with a null moment, empties the set.
            likingBlogIds.remove(blog.getBlogId());
        } else {
            likingBlogIds.clear();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_microblog_like) {
            MomentEn blog = (MomentEn) v.getTag();
            // add returns false when the id is already pending, so a second tap before the answer
            // does nothing.
            if (likingBlogIds.add(blog.getBlogId())) {
                MomentManager manager = (MomentManager) BaseApplication.getInstance().getAppRuntime().getManager(2);
                // The request follows the current liked state: a liked moment is unliked, any
                // other is liked.
                if (blog.isIsLiked()) {
                    manager.unlikeBlog(blog);
                } else {
                    manager.likeBlog(blog);
                }
            }
        } else if (id == R.id.layout_microblog_comment) {
            MomentEn blog = (MomentEn) v.getTag();
            // Launching a screen needs an Activity; with any other context the tap is ignored.
            if (v.getContext() instanceof Activity) {
                // With comments the detail screen opens; with none the reply screen opens
                // directly.
                if (blog.getCommentCount() > 0) {
                    WeiboDetailActivity.launch((Activity) v.getContext(), blog);
                } else {
                    WeiboReplyActivity.launch((Activity) v.getContext(), blog.getBlogId(), blog.getAuthorId(),
                            0, blog.getAuthorId(), blog.getAuthorName(), blog, 4);
                }
            }
        } else if (id == R.id.iv_author_header || id == R.id.txt_author_name) {
            MomentEn blog = (MomentEn) v.getTag();
            HomePageActivity.launch(v.getContext(), blog.getAuthorId(), blog.getAuthorName(), blog.getHeaderUrl());
        } else {
            // The remaining taps come from the content view or the row root; each reads its own
            // keyed tag, and a tag that is not a MomentEn is ignored.
            Object tag = v.getTag(id == R.id.txt_microblog_content ? R.id.txt_microblog_content : R.id.layout_content);
            if (tag instanceof MomentEn && v.getContext() instanceof Activity) {
                WeiboDetailActivity.launch((Activity) v.getContext(), (MomentEn) tag);
            }
        }
    }
}
