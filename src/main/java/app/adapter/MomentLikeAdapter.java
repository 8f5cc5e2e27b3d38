/*
 * Lists like notifications for moments. Each row shows who liked, with avatar, name, department
 * and relative time, above a box showing the liked moment's author, text, location and images.
 * bindView fills the row from the notice's reply comment and moment entity and tags views with
 * those objects. The two click listeners read the tags back: avatar and name views open a user's
 * home page, while the row and the moment text open the moment's detail screen.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.helper.ContentSpanFormatter;
import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;

public class MomentLikeAdapter extends BaseListAdapter<MomentNotice> {

    public MomentLikeAdapter(List<MomentNotice> items) {
        super(items);
    }

    @Override
    protected void bindView(ViewHolder holder, MomentNotice info, int postion) {
        SimpleDraweeView thumb = (SimpleDraweeView) holder.getView(R.id.moment_thumb);
        TextView title = holder.getTextView(R.id.moment_title);
        TextView time = holder.getTextView(R.id.moment_time);
        TextView department = holder.getTextView(R.id.moment_department);
        //评论容器
        View relContent = holder.getView(R.id.moment_relcontain);

        //关联内容
        EllipsizingTextView relContentTv = (EllipsizingTextView) holder.getView(R.id.moment_relcontent);
        NineGridlayout mNineImageLayout = (NineGridlayout) holder.getView(R.id.moment_relimages); //多图
        TextView relNameTv = holder.getTextView(R.id.moment_relname); //原文
        TextView locationRelTextView = holder.getTextView(R.id.location_reltext);
        // Hidden first and shown only when the moment has a position, so a recycled row never
        // keeps an old location.
        locationRelTextView.setVisibility(View.GONE);

        relContentTv.setIsQaContent(false);
        relContentTv.setTag(R.id.moment_relcontent, info.getMomentEntity());

        time.setText(DateFormatUtils.formatRelativeTime(info.getReleaseTime()));
        relContent.setVisibility(View.VISIBLE);

        // The reply comment supplies the liker shown in the header, while the moment entity is the
        // liked post. Both are used without null checks, so every notice must carry both.
        MomentZanInfo momentComment = info.getReplyComment();
        MomentEn moment = info.getMomentEntity();
        if(!TextUtils.isEmpty(moment.getPosition())){
            locationRelTextView.setVisibility(View.VISIBLE);
            locationRelTextView.setText(moment.getPosition());
        }
        title.setText(momentComment.getAuthorName());
        department.setText(momentComment.getDepartment());
        relNameTv.setText(moment.getAuthorName());
        thumb.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(momentComment.getHeaderUrl())));

        thumb.setOnClickListener(authorClickListener);
        // The avatar and title carry the liker's MomentZanInfo, while the moment author name
        // carries the MomentEn. authorClickListener tells the two apart by type.
        thumb.setTag(momentComment);
        title.setOnClickListener(authorClickListener);
        title.setTag(momentComment);
        relNameTv.setOnClickListener(authorClickListener);
        relNameTv.setTag(moment);
        //原文文字
        if (!TextUtils.isEmpty(moment.getContent())) {
            relContentTv.setVisibility(View.VISIBLE);
            // Formatting runs only when the moment has no formatted content yet. The text view
            // then reads getFormatContent, so the formatter's return value is not used here.
            if (TextUtils.isEmpty(moment.getFormatContent())) {
                ContentSpanFormatter.formatMomentSimple(relNameTv.getContext(), moment, false);
            }
            relContentTv.setText(moment.getFormatContent());
        } else {
            relContentTv.setVisibility(View.GONE);
        }

        //原文图片
        if (moment.getAttachments().size() == 0 || moment.isDelFlag()) {
            mNineImageLayout.setVisibility(View.GONE);
        }else {
            mNineImageLayout.setVisibility(View.VISIBLE);
            mNineImageLayout.setResourceList(moment.getAttachments());
        }

        //绑定点击事件
        holder.getRootView().setOnClickListener(relClickListener);
        // The row root and the moment text share the tag key that relClickListener reads, so a
        // click on either opens the same moment's detail screen.
        holder.getRootView().setTag(R.id.moment_relcontent, moment);

        relContentTv.setOnClickListener(relClickListener);
        relContentTv.setTag(R.id.moment_relcontent, moment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo_message_like;
    }

    private View.OnClickListener authorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.moment_relname || vid == R.id.moment_thumb || vid == R.id.moment_title) {
                MomentEn momentTag = null;
                MomentZanInfo zanInfoTag = null;
                String userId = "";
                String userName = "";
                String photoUrl = "";
                // Each cast sits in its own try block, so a ClassCastException only leaves that
                // one reference null and at most one of the two ends up set. A null tag leaves
                // both null, and the home page is then launched with empty strings.
                try {
                    momentTag = (MomentEn) v.getTag();
                } catch (Exception e) {
                    momentTag = null;
                }
                try {
                    zanInfoTag = (MomentZanInfo) v.getTag();
                } catch (Exception e) {
                    zanInfoTag = null;
                }

                if (momentTag != null) {
                    userId = momentTag.getAuthorId();
                    userName = momentTag.getAuthorName();
                    photoUrl = momentTag.getHeaderUrl();
                } else if (zanInfoTag != null) {
                    userId = zanInfoTag.getAuthorId();
                    userName = zanInfoTag.getAuthorName();
                    photoUrl = zanInfoTag.getHeaderUrl();
                }
                HomePageActivity.launch(v.getContext(), userId, userName, photoUrl);
            }
        }
    };

    View.OnClickListener relClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This key is set only on the row root and the moment text. The cast to Activity
            // requires the views to be inflated from an Activity context.
            MomentEn entity = (MomentEn) v
                    .getTag(R.id.moment_relcontent);
            if(entity != null){
                WeiboDetailActivity.launch((Activity) v.getContext(), entity);
            }
        }
    };
}
