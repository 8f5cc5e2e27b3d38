/*
 * Binds community microblog results: author avatar and name, department, image grid, location,
 * relative time and highlighted content. Tapping the avatar or name opens the author's home page,
 * and tapping the content text or content layout opens the post's detail. Each handler gets its
 * post back from the tag of the tapped view. onClick also routes like and comment views to
 * toggleLike and openCommentScreen, which choose what to do from the post's own state.
 */
package app.cps.search;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import app.adapter.ViewHolder;
import app.remote.MomentManager;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;

import app.helper.ContentSpanFormatter;
import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;
import app.helper.TextHighlightUtils;
import app.helper.TextLinkHelper;

public class MicroblogAdapter extends BaseSearchAdapter<MomentEn> implements View.OnClickListener {

    // Blogs whose like state has already been toggled
    private HashSet<Long> likedIds = new HashSet<>();

    public MicroblogAdapter(AdapterConfig config) {
        super(config);
    }

    /**
     * Shared by the avatar and name views; both carry the post as their plain tag, unlike the
     * content views, which use keyed tags.
     */
    private OnOneOffClickListener authorClickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(View v) {
            switch (v.getId()) {
                case R.id.iv_author_header:
                case R.id.txt_author_name:
                    MomentEn entity = (MomentEn) v.getTag();
                    // A view without a tag is ignored.
                    if (null != entity) {
                        HomePageActivity.launch(v.getContext(), entity.getAuthorId(), entity.getAuthorName(), entity.getHeaderUrl());
                    }
                    break;
            }
        }
    };

    private void openCommentScreen(final MomentEn mData, View v) {
        // Launches only from an Activity context and otherwise does nothing. Posts with comments
        // open the detail screen, and posts without any open the reply screen directly.
        if (v.getContext() instanceof Activity) {
            if (mData.getCommentCount() > 0) {
                WeiboDetailActivity.launch((Activity) v.getContext(), mData);
            } else {
                WeiboReplyActivity.launch((Activity) v.getContext(), mData.getBlogId(), mData.getAuthorId(), 0L, mData.getAuthorId(), mData.getAuthorName(), mData, 4);
            }
        }
    }

    private void toggleLike(MomentEn blog, View v) {
        if (blog == null) return;
        // Each post id is toggled at most once per adapter instance: a second tap on the same post
        // returns here. The id is recorded before the request is sent.
        if (likedIds.contains(blog.getBlogId())) {
            return;
        }
        likedIds.add(blog.getBlogId());
        // isIsLiked sets the direction: a liked post is unliked, and any other post is liked.
        if (blog.isIsLiked()) {
            ((MomentManager) BaseApplication.getInstance().getAppRuntime().getManager(2)).unlikeBlog(blog);
        } else {
            ((MomentManager) BaseApplication.getInstance().getAppRuntime().getManager(2)).likeBlog(blog);
        }
    }

    @Override
    public Type getListType() {
        return new TypeToken<List<MomentEn>>() {
        }.getType();
    }

    @Override
    protected void bindItem(ViewHolder holder, MomentEn item, int position) {
        // A null item leaves the recycled view showing its previous content.
        if (item == null) return;
        View divider = holder.getView(R.id.iv_divider);
        // The row's own divider is hidden on the section's first row and shown on the rest.
        if (position == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        SimpleDraweeView faceView = (SimpleDraweeView) holder.getView(R.id.iv_author_header);
        faceView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.getHeaderUrl())));
        faceView.setTag(item);
        faceView.setOnClickListener(authorClickListener);
        TextView txt_author_name = holder.getTextView(R.id.txt_author_name);
        txt_author_name.setText(item.getAuthorName());
        txt_author_name.setOnClickListener(authorClickListener);
        txt_author_name.setTag(item);
        holder.getTextView(R.id.txt_microblog_department).setText(item.getAuthor_department());

        NineGridlayout imageLinearLayout = (NineGridlayout) holder.getView(R.id.txt_microblog_images);
        // Images show only when there are attachments and the post is not flagged as deleted.
        if (null != item.getAttachments() && item.getAttachments().size() != 0 && !item.isDelFlag()) {
            imageLinearLayout.setVisibility(View.VISIBLE);
            imageLinearLayout.setResourceList(item.getAttachments());
        } else {
            imageLinearLayout.setVisibility(View.GONE);
        }
        TextView location = (TextView) holder.getView(R.id.txt_microblog_location);
        if (TextUtils.isEmpty(item.getPosition())) {
            location.setVisibility(View.GONE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(item.getPosition());
        }
        TextView time = holder.getTextView(R.id.txt_microblog_time);
        time.setVisibility(View.VISIBLE);
        time.setText(DateFormatUtils.formatRelativeTime(item.getRelaseTime()));
        TextView contentView = (TextView) holder.getView(R.id.txt_microblog_content);
        TextLinkHelper.enableSpanClicks(contentView);
        // getFormatContent is read a few lines below, so this formatting must run first when no
        // formatted content exists yet.
        if (TextUtils.isEmpty(item.getFormatContent())) {
            ContentSpanFormatter.formatMomentSimple(contentView.getContext(), item, false);
        }
        contentView.setTag(R.id.txt_microblog_content, item);

        // keywords is the section's "participle" word list, set by CompositeAdapter.loadSections.
        contentView.setText(TextHighlightUtils.highlightWordsIn(getContext(), SpannableString.valueOf(item.getFormatContent()), keywords));
        contentView.setOnClickListener(this);

        // The content layout and content text each store the post under their own id as tag key,
        // and onClick reads it back by the same id.
        holder.getView(R.id.layout_content).setTag(R.id.layout_content, item);
        holder.getView(R.id.layout_content).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_content:
                // No null check here: this relies on bindItem having tagged the layout before any
                // tap.
                MomentEn momentEn = (MomentEn) v.getTag(R.id.layout_content);
                WeiboDetailActivity.launch((BaseActivity) v.getContext(), momentEn);
                break;
            case R.id.txt_microblog_content:
                MomentEn entity = (MomentEn) v.getTag(R.id.txt_microblog_content);
                if (null != entity) {
                    WeiboDetailActivity.launch((BaseActivity) v.getContext(), entity);
                }
                break;
            case R.id.layout_microblog_like:
                toggleLike((MomentEn) v.getTag(), v);
                break;
            case R.id.layout_microblog_comment:
                openCommentScreen((MomentEn) v.getTag(), v);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_micro_blog_item;
    }
}
