/*
 * Binds mixed topic search results into a single row layout that holds two alternative cells. The
 * topic group cell is used when type is "topic_group", and the topic post cell for every other
 * type. bindItem shows one cell, hides the other and fills the shown one with keyword-highlighted
 * text. bindTopicDetail fills the post cell's author, time, badged title, content, location and
 * image or video attachment. Every clickable view carries its TopicDetail as its tag, and one
 * shared listener switches on the view id to open the group, the author's home page or the post.
 */
package app.cps.search;

import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.TopicDetail;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;
import com.jalvidor.base.ui.activity.VideoPlayNoticeActivity;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import app.adapter.ViewHolder;

import java.lang.reflect.Type;
import java.util.List;

import emoticon.ExpressionManager;
import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;
import app.helper.TextHighlightUtils;

public class TopicGroupAdapter extends BaseSearchAdapter<TopicDetail> {
    /**
     * One listener serves all rows: the view id chooses the screen to open and the tag supplies
     * the TopicDetail.
     */
    private OnOneOffClickListener clickListener = new OnOneOffClickListener() {

        @Override
        public void onOneClick(View v) {
            TopicDetail topicDetail = (TopicDetail) v.getTag();
            switch (v.getId()) {
                case R.id.cell_topic_group_detail:
                    TopicGroupDetailActivity.launch(v.getContext(), topicDetail.topic_group_id);
                    break;
                case R.id.iv_author_header:
                case R.id.moment_detail_name:
                    // The author header and the author name both open the author's home page.
                    // userId is turned into a String by concatenation.
                    if (topicDetail != null) {
                        HomePageActivity.launch(v.getContext(), topicDetail.userId
                                + "", topicDetail.authorName, topicDetail.authorHeadUrl);
                    }
                    break;
                case R.id.cell_topic_detail:
                    TopicDetailActivity.launch(v.getContext(), topicDetail.topicId);
                    break;
                default:
                    break;
            }
        }
    };

    public TopicGroupAdapter(AdapterConfig config) {
        super(config);
    }

    @Override
    public Type getListType() {
        return new TypeToken<List<TopicDetail>>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_item_topic_group_list_adapter;
    }

    @Override
    protected void bindItem(ViewHolder holder, TopicDetail model, int position) {
        View convertView = holder.getRootView();
        RelativeLayout cell_topic_group_detail = (RelativeLayout) convertView.findViewById(R.id.cell_topic_group_detail);
        RelativeLayout cell_topic_detail = (RelativeLayout) convertView.findViewById(R.id.cell_topic_detail);
        ImageView iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
        // Both cells exist in every row, so each branch sets the visibility of both. Otherwise a
        // recycled row could show the cell left over from its previous item.
        if ("topic_group".equals(model.type)) {
            cell_topic_group_detail.setVisibility(View.VISIBLE);
            cell_topic_detail.setVisibility(View.GONE);
            cell_topic_group_detail.setTag(model);
            cell_topic_group_detail.setOnClickListener(clickListener);
            SimpleDraweeView iv_cover = (SimpleDraweeView) holder.getView(R.id.iv_cover);
            iv_cover.setImageURI(model.topic_group_icon_url);
            TextView tv_topic_group_name = holder.getTextView(R.id.tv_topic_group_name);
            tv_topic_group_name.setText(TextHighlightUtils.highlightWords(getContext(), model.topic_group_name, keywords));
            // The tag icon's visibility is set in both cases, so a recycled row does not keep the
            // icon from an earlier item.
            iv_tag.setVisibility(model.stick_flag ? View.VISIBLE : View.GONE);
            holder.getTextView(R.id.tv_topic_group_desc).setText(TextHighlightUtils.highlightWords(getContext(), model.topic_group_desc, keywords));
            tv_topic_group_name.requestLayout();
        } else {
            cell_topic_group_detail.setVisibility(View.GONE);
            cell_topic_detail.setVisibility(View.VISIBLE);
            cell_topic_detail.setTag(model);
            cell_topic_detail.setOnClickListener(clickListener);
            bindTopicDetail(holder, model);
        }
        // The model is also stored on the root under the layout_root key, separately from the cell
        // tags that the click listener reads.
        convertView.setTag(R.id.layout_root, model);
    }

    private void bindTopicDetail(ViewHolder holder, final TopicDetail topicDetail) {
        View view = holder.getRootView();
        if (topicDetail == null) {
            return;
        }
        SimpleDraweeView iv_author_header = (SimpleDraweeView) view
                .findViewById(R.id.iv_author_header);
        iv_author_header.setTag(topicDetail);
        iv_author_header.setOnClickListener(clickListener);
        TextView tv_author_name = (TextView) view
                .findViewById(R.id.moment_detail_name);
        tv_author_name.setTag(topicDetail);
        tv_author_name.setOnClickListener(clickListener);
        TextView tv_department_name = (TextView) view
                .findViewById(R.id.tv_department);
        tv_department_name.setText(topicDetail.departmentName);
        TextView txt_time = (TextView) view
                .findViewById(R.id.txt_time);
        TextView tv_topic_name = (TextView) view
                .findViewById(R.id.moment_detail_title);
        TextView tv_topic_content = (TextView) view
                .findViewById(R.id.moment_detail_content);
        NineGridlayout ll_item_images = (NineGridlayout) view
                .findViewById(R.id.moment_detail_images);
        RelativeLayout layout_video_play = (RelativeLayout) holder.getView(R.id.layout_video);
        // The image grid and the video area are both hidden first. The attachment branch below
        // shows at most one of them.
        ll_item_images.setVisibility(View.GONE);
        layout_video_play.setVisibility(View.GONE);
        TextView location_tv_text = (TextView) view
                .findViewById(R.id.location_text);


        iv_author_header.setImageURI(ImageControllerUtil.addResizeSuffix(topicDetail.authorHeadUrl));
        tv_author_name.setText(topicDetail.authorName);
        txt_time.setText(DateFormatUtils.formatRelativeTime(topicDetail.publishTime));
        // The title shows only when topicName is non-empty. setTitleWithBadges places any badge
        // icons before the highlighted name.
        if (!TextUtils.isEmpty(topicDetail.topicName)) {
            tv_topic_name.setVisibility(View.VISIBLE);
            setTitleWithBadges(tv_topic_name, TextHighlightUtils.highlightWords(getContext(), topicDetail.topicName, keywords), topicDetail.stickFlag, topicDetail.isCream);
        } else {
            tv_topic_name.setVisibility(View.GONE);
        }


        // Whenever getTopicContent is non-empty, this highlighted text is replaced below and then
        // highlighted again by ExpressionManager.
        tv_topic_content.setText(TextHighlightUtils.highlightWords(getContext(), topicDetail.topicContent, keywords));
        if (!TextUtils.isEmpty(topicDetail.getTopicContent())) {
            tv_topic_content.setVisibility(View.VISIBLE);
            // With no title line, the badges go into the content instead, as the emotion_top_cn
            // and emotion_jing_cn strings prefixed in that order. For example, stickFlag true with
            // isCream "1" gives the top string, then the jing string, then the content.
            if (tv_topic_name.getVisibility() == View.GONE) {
                if (topicDetail.stickFlag) {
                    if (!TextUtils.isEmpty(topicDetail.isCream) && "1".equals(topicDetail.isCream)) {
                        tv_topic_content.setText(getContext().getString(R.string.emotion_top_cn) + getContext().getString(R.string.emotion_jing_cn) + topicDetail.getTopicContent());
                    } else {
                        tv_topic_content.setText(getContext().getString(R.string.emotion_top_cn) + topicDetail.getTopicContent());
                    }
                } else {//没有置顶
                    if (!TextUtils.isEmpty(topicDetail.isCream) && "1".equals(topicDetail.isCream)) {
                        tv_topic_content.setText(getContext().getString(R.string.emotion_jing_cn) + topicDetail.getTopicContent());
                    } else {
                        tv_topic_content.setText(topicDetail.getTopicContent());
                    }
                }
            } else {
                tv_topic_content.setText(topicDetail.getTopicContent());
            }
            // The text is turned back into a plain String before buildHighlightSpan, so the
            // highlighting starts from plain characters, including any prefixed badge strings.
            if (!TextUtils.isEmpty(tv_topic_content.getText())) {
                tv_topic_content.setText(ExpressionManager.buildHighlightSpan(tv_topic_content
                        .getText().toString(), getContext(), keywords));
            }
        } else {
            tv_topic_content.setVisibility(View.GONE);
        }

        // Visibility is set in both branches, so a recycled row hides a stale location.
        if (TextUtils.isEmpty(topicDetail.positionName)) {
            location_tv_text.setVisibility(View.GONE);
        } else {
            location_tv_text.setVisibility(View.VISIBLE);
            location_tv_text.setText(topicDetail.positionName);
        }

        // Attachment type 0 shows the image grid, and any other value shows the video area. In the
        // video case, the first entry of the image list becomes the video cover when that list is
        // present.
        if (topicDetail.getAttachmentType() == 0) {
            if (topicDetail.getAttachmentUriList() == null
                    || topicDetail.getAttachmentUriList().size() == 0) {
                ll_item_images.setVisibility(View.GONE);
            } else {
                ll_item_images.setVisibility(View.VISIBLE);
                ll_item_images.setResourceList(topicDetail.getAttachmentUriList());
            }
        } else {
            if (topicDetail.getAttachmentVideoUriList() == null
                    || topicDetail.getAttachmentVideoUriList().size() == 0) {
                layout_video_play.setVisibility(View.GONE);
            } else {
                layout_video_play.setVisibility(View.VISIBLE);
                final SimpleDraweeView video_play_img = (SimpleDraweeView) holder.getView(R.id.img_video_temp);
                if (topicDetail.getAttachmentUriList() != null && topicDetail.getAttachmentUriList().size() > 0) {
                    video_play_img.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(topicDetail.getAttachmentUriList().get(0))));
                }
                ImageView img_video_play = (ImageView) holder.getView(R.id.img_video_play);
                // Plays the first video URI only.
                img_video_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoPlayNoticeActivity.launcher(getContext(), "", topicDetail.getAttachmentVideoUriList().get(0), false);
                    }
                });
            }
        }
    }

    /**
     * Builds the title from zero, one or two leading image badges followed by titleSource, each
     * badge drawn over one placeholder character. For example, stickFlag true with isCream "1"
     * covers "ab" with icon_micro_top at index 0 and icon_micro_jing at index 1, then appends the
     * title. isCream counts only when it equals "1".
     */
    private void setTitleWithBadges(TextView textView, SpannableString titleSource, boolean stickFlag, String isCream) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (stickFlag) {
            if (!TextUtils.isEmpty(isCream) && "1".equals(isCream)) {
                ImageSpan imageSpan1 = new ImageSpan(getContext(), R.drawable.icon_micro_top);
                // The placeholder letters never show, because each one is drawn as the image span
                // set over it, and the span end index is exclusive.
                SpannableString spanString1 = new SpannableString("ab");
                spanString1.setSpan(imageSpan1, 0, 1, 0);
                ImageSpan imageSpan2 = new ImageSpan(getContext(), R.drawable.icon_micro_jing);
                spanString1.setSpan(imageSpan2, 1, 2, 0);
                spannableStringBuilder.append(spanString1);
                spannableStringBuilder.append(titleSource);
                textView.setText(spannableStringBuilder);
            } else {//只置顶
                ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.icon_micro_top);
                SpannableString spanString = new SpannableString("a");
                spanString.setSpan(imageSpan, 0, 1, 0);
                spannableStringBuilder.append(spanString);
                spannableStringBuilder.append(titleSource);
                textView.setText(spannableStringBuilder);
            }
        } else {
            if (!TextUtils.isEmpty(isCream) && "1".equals(isCream)) {
                ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.icon_micro_jing);
                SpannableString spanString = new SpannableString("a");
                spanString.setSpan(imageSpan, 0, 1, 0);
                spannableStringBuilder.append(spanString);
                spannableStringBuilder.append(titleSource);
                textView.setText(spannableStringBuilder);
            } else {//不置顶不加精
                // With no badges, the highlighted title is set unchanged through the builder.
                spannableStringBuilder.append(titleSource);
                textView.setText(spannableStringBuilder);
            }
        }
    }
}
