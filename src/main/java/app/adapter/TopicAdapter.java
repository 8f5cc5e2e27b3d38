/*
 * Binds topics into feed rows with author avatar and name, relative time, and a title carrying top
 * and essence icons. Rows also show emoticon-rendered content, a location, either an image grid or
 * a video cover, and like and comment counts. bindView tags the clickable views with the topic and
 * routes clicks through onClick, which opens the author's home page, the detail or reply screen,
 * or a like toggle through RemoteDataManager. The enabled flag governs the like and comment
 * buttons and is passed to the detail screen. The manager flag is copied onto a topic only when
 * its row is opened.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.jalvidor.base.ui.activity.VideoPlayNoticeActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;
import app.remote.RemoteDataManager;
import emoticon.ExpressionManager;

public class TopicAdapter extends EmptyAwareListAdapter<TopicEn> implements OnClickListener {

    private Activity activity;
    /**
     * Copied onto the topic at row-click time. setManager does not rebind rows.
     */
    private boolean manager = false;
    /**
     * Read in bindView for the like and comment buttons and passed to TopicDetailActivity.
     * setEnabled rebinds all rows so the change shows.
     */
    private boolean enabled = true;

    public TopicAdapter(Activity activity, List<TopicEn> items) {
        super(items);
        this.activity = activity;
    }

    /**
     * A topic with at least one comment opens its detail screen. With zero comments the reply
     * screen opens directly, receiving the author id as a string twice and the author name.
     */
    private void openComment(TopicEn topic, View view) {
        if (topic.getCommentCount() > 0) {
            TopicDetailActivity.launch(activity, topic, enabled, topic.pos);
        } else {
            WeiboReplyActivity.launch((Activity) view.getContext(), topic.getTopicId(), topic.getAuthorId() + "", 0,
                    topic.getAuthorId() + "", topic.getAuthorName(), 5);
        }
    }

    /**
     * Does nothing for a null topic or one whose isRequesting is true, so repeated taps while a
     * like request is pending send nothing more. Otherwise the toggle is delegated to the
     * RemoteDataManager from the application runtime.
     */
    private void toggleLike(TopicEn topic, View view) {
        if (null == topic) {
            return;
        }

        if (topic.isRequesting()) {
            return;
        }

        ((RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3))
                .toggleTopicLike(topic);
    }

    // Leading placeholder characters are covered by the top / essence icon spans
    private void addTopicTags(TextView tvTopicName, boolean isStickFlag, String isCream) {
        // Example: a title "Hi" that is stuck and has isCream "1" becomes "abHi", with the top
        // icon over index 0 and the essence icon over index 1. If only one flag is set, one icon
        // goes over index 0; if neither is set, the text is left unchanged. The method prefixes
        // the current text, so it must run right after setText with the plain title.
        if (isStickFlag) {
            if (!TextUtils.isEmpty(isCream) && "1".equals(isCream)) {
                String realString = "ab" + tvTopicName.getText();
                ImageSpan imgSpan = new ImageSpan(activity, R.drawable.icon_micro_top);
                SpannableString spanString = new SpannableString(realString);
                spanString.setSpan(imgSpan, 0, 1, 0);
                spanString.setSpan(new ImageSpan(activity, R.drawable.icon_micro_jing), 1,
                        2, 0);
                tvTopicName.setText(spanString);
            } else {
                String realString = "a" + tvTopicName.getText();
                ImageSpan imgSpan = new ImageSpan(activity, R.drawable.icon_micro_top);
                SpannableString spanString = new SpannableString(realString);
                spanString.setSpan(imgSpan, 0, 1, 0);
                tvTopicName.setText(spanString);
            }
        } else {
            if (!TextUtils.isEmpty(isCream) && "1".equals(isCream)) {
                String realString = "a" + tvTopicName.getText();
                ImageSpan imgSpan = new ImageSpan(activity, R.drawable.icon_micro_jing);
                SpannableString spanString = new SpannableString(realString);
                spanString.setSpan(imgSpan, 0, 1, 0);
                tvTopicName.setText(spanString);
            }
        }
    }

    @Override
    protected void bindView(ViewHolder holder, TopicEn item, int position) {
        View itemView = holder.getRootView();
        View dividerView = holder.getView(R.id.iv_divider);
        // The first row has no divider above it, and later rows show one.
        if (position == 0) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
        // Stores the row position on the topic so clicks can pass it to TopicDetailActivity.
        item.pos = position;
        SimpleDraweeView iconView = (SimpleDraweeView) holder.getView(R.id.iv_author_header);
        iconView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.getAuthorHeadUrl())));
        // The avatar and name are both tagged with the topic and share the author case in onClick.
        iconView.setTag(item);
        iconView.setOnClickListener(this);

        TextView nameText = holder.getTextView(R.id.txt_author_name);
        nameText.setText(item.getAuthorName());
        nameText.setOnClickListener(this);
        nameText.setTag(item);

        TextView timeText = holder.getTextView(R.id.txt_time);
        timeText.setText(DateFormatUtils.formatRelativeTime(item.getPublishTime()));

        String isCream = item.isCream;
        TextView tvTopicName = (TextView) holder.getView(R.id.tv_title);
        if (!TextUtils.isEmpty(item.getTopicName())) {
            tvTopicName.setVisibility(View.VISIBLE);
            tvTopicName.setText(item.getTopicName());
            addTopicTags(tvTopicName, item.isStickFlag(), isCream);
        } else {
            tvTopicName.setVisibility(View.GONE);
        }
        TextView contentText = (TextView) holder.getView(R.id.txt_content);
        if (!TextUtils.isEmpty(item.getTopicContent())) {
            contentText.setVisibility(View.VISIBLE);
            // When the title is hidden, the top and essence markers go into the content as
            // string-resource prefixes instead of icon spans, in the same order as in
            // addTopicTags.
            if (tvTopicName.getVisibility() == View.GONE) {
                if (item.isStickFlag()) {
                    if (!TextUtils.isEmpty(isCream) && "1".equals(isCream)) {
                        contentText.setText(activity.getString(R.string.emotion_top_cn) +
                                activity.getString(R.string.emotion_jing_cn) + item.getTopicContent());
                    } else {
                        contentText.setText(activity.getString(R.string.emotion_top_cn) + item.getTopicContent());
                    }
                } else {
                    if (!TextUtils.isEmpty(isCream) && "1".equals(isCream)) {
                        contentText.setText(activity.getString(R.string.emotion_jing_cn) + item.getTopicContent());
                    } else {
                        contentText.setText(item.getTopicContent());
                    }
                }
            } else {
                contentText.setText(item.getTopicContent());
            }
            // The whole text, prefixes included, is passed to ExpressionManager.buildEmoticonSpan.
            if (!TextUtils.isEmpty(contentText.getText())) {
                contentText.setText(ExpressionManager.buildEmoticonSpan(contentText.getText().toString(), activity));
            }
        } else {
            contentText.setVisibility(View.GONE);
        }
        TextView locationText = (TextView) holder.getView(R.id.txt_microblog_location);
        if (TextUtils.isEmpty(item.getPositionName())) {
            locationText.setVisibility(View.GONE);
        } else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(item.getPositionName());
        }
        NineGridlayout imagesLayout = (NineGridlayout) holder.getView(R.id.txt_images);
        RelativeLayout videoLayout = (RelativeLayout) holder.getView(R.id.layout_video);
        // Both attachment areas are hidden first so a recycled row keeps neither, and at most one
        // of them is shown below.
        imagesLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        // Attachment type 0 uses the image grid, shown only for a non-empty URI list. Any other
        // type uses the video area, shown only for a non-empty video URI list.
        if (item.getAttachmentType() == 0) { // 图片
            if (item.getAttachmentUriList() == null || item.getAttachmentUriList().size() == 0) {
                imagesLayout.setVisibility(View.GONE);
            } else {
                imagesLayout.setVisibility(View.VISIBLE);
                imagesLayout.setResourceList(item.getAttachmentUriList());
            }
        } else {
            if (item.getAttachmentVideoUriList() == null || item.getAttachmentVideoUriList().size() == 0) {
                videoLayout.setVisibility(View.GONE);
            } else {
                videoLayout.setVisibility(View.VISIBLE);
                SimpleDraweeView ivTemp = (SimpleDraweeView) holder.getView(R.id.img_video_temp);
                // The video cover uses the first entry of the image URI list when that list has
                // one.
                if (item.getAttachmentUriList() != null && item.getAttachmentUriList().size() > 0) {
                    String p = item.getAttachmentUriList().get(0);
                    ivTemp.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(p)));
                }
                ImageView playBtn = (ImageView) holder.getView(R.id.img_video_play);
                // The play button has its own listener that starts the first video URI, so it does
                // not go through onClick.
                playBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoPlayNoticeActivity.launcher(activity, "", item.getAttachmentVideoUriList().get(0), false);
                    }
                });
            }
        }
        TextView likeButton = (TextView) holder.getView(R.id.txt_like);
        TextView commentButton = (TextView) holder.getView(R.id.txt_comment);

        // Enabling follows the adapter-wide flag, not the topic.
        likeButton.setEnabled(enabled);
        commentButton.setEnabled(enabled);

        likeButton.setText(NumberUtils.format(item.getLikeCount()));
        if (item.isLikeFlag()) {
            holder.getImageView(R.id.iv_like).setImageResource(R.drawable.icon_like_done);
            likeButton.setTextColor(likeButton.getResources().getColor(R.color.color_f));
        } else {
            holder.getImageView(R.id.iv_like).setImageResource(R.drawable.icon_like_normal);
            likeButton.setTextColor(likeButton.getResources().getColor(R.color.color_b));
        }
        commentButton.setText(NumberUtils.format(item.getCommentCount()));

        View likeView = holder.getView(R.id.layout_like);
        likeView.setTag(item);
        likeView.setOnClickListener(this);

        View commentView = holder.getView(R.id.layout_comment);
        commentView.setTag(item);
        commentView.setOnClickListener(this);

        // The row root uses a keyed tag, separate from the plain tags on its child views, and its
        // clicks reach onClick's default branch.
        itemView.setTag(R.id.layout_content, item);
        itemView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic_group_adapter;
    }

    /**
     * Refreshes the like text, icon and color of one row view in place without rebinding the list.
     * It plays the like_done animation only when the topic is now liked. A position at or past the
     * list size does nothing.
     */
    public void updateLikeState (View view, int position) {
        if (items.size() > position) {
            TopicEn item = items.get(position);
            TextView likeButton = (TextView) view.findViewById(R.id.txt_like);
            // Shows the raw number, while bindView formats it through NumberUtils.
            likeButton.setText(String.valueOf(item.getLikeCount()));
            ImageView likeIcon = (ImageView) view.findViewById(R.id.iv_like);
            if (item.isLikeFlag()) {
                likeIcon.setImageResource(R.drawable.icon_like_done);
                likeButton.setTextColor(view.getResources().getColor(R.color.color_f));
                Animation anim1 = AnimationUtils.loadAnimation(view.getContext(), R.anim.like_done);
                likeIcon.startAnimation(anim1);
            } else {
                likeIcon.setImageResource(R.drawable.icon_like_normal);
                likeButton.setTextColor(view.getResources().getColor(R.color.color_b));
            }
        }
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public void setEnabled(boolean enabled) {
        // Rebinding is needed because bindView is where the like and comment buttons read the
        // flag.
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Changes only the model, so the row shows the new count on its next bind or updateLikeState
     * call. An out-of-range position is ignored.
     */
    public void setLikeCount(int pos, int num) {
        if (items != null && items.size() > pos) {
            items.get(pos).setLikeCount(num);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. For the avatar, name, like and comment views the
        // topic comes from the plain tag. For any other view it comes from the layout_content
        // keyed tag, which bindView sets on the row root.
        switch (v.getId()) {
            case R.id.iv_author_header:
            case R.id.txt_author_name:
                TopicEn topic = (TopicEn) v.getTag();
                if (null != topic) {
                    HomePageActivity.launch(v.getContext(), topic.getUserId() + "", topic.getAuthorName(),
                            topic.getAuthorHeadUrl());
                }
                break;
            case R.id.layout_comment:
                topic = (TopicEn) v.getTag();
                openComment(topic, v);
                break;
            case R.id.layout_like:
                topic = (TopicEn) v.getTag();
                toggleLike(topic, v);
                break;
            default:
                TopicEn item = (TopicEn) v.getTag(R.id.layout_content);
                // The current manager flag is written onto the topic just before the detail screen
                // opens.
                item.setManager(manager);
                TopicDetailActivity.launch(activity, item, enabled, item.pos);
                break;
        }
    }
}
