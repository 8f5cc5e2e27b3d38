/*
 * Renders "mentioned" notices as list rows in one of two layouts, chosen by whether the notice
 * carries a comment. A notice with no comment shows the mentioning blog post itself, with its
 * location, images and a like/comment bar. A notice with a comment shows the commenter above and
 * the related post in a nested block. Click listeners find their data through view tags set during
 * binding. Likes are throttled per blog id in likingBlogIds until onLikeResult or onCommentResult
 * releases them. Comment-row taps are forwarded to the OnCommentActionListener registered through
 * setOnActionListener.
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

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AtMessageAdapter extends BaseListAdapter<MomentNotice> {

    /**
     * Receives taps on comment rows through actionClickListener; while it is null those taps do
     * nothing.
     */
    private OnCommentActionListener listener;
    /**
     * Blog ids with a like or unlike request in flight. toggleLike ignores ids already present, so
     * repeated taps send only one request until a result callback removes the id.
     */
    private HashSet<Long> likingBlogIds=new HashSet<Long>();

    public AtMessageAdapter(List<MomentNotice> comments) {
        super(comments);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo_message_at;
    }

    /**
     * Opens the home page of whoever the tapped view's tag names. Avatar, title and related-title
     * views are tagged with either a MomentEn or a MomentComment, depending on the row type.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the three profile view ids act; a click from any other id falls through the
            // switch and does nothing.
            switch (v.getId()) {
                case R.id.moment_relname :
                case R.id.moment_thumb:
                case R.id.moment_title:
                    MomentEn moment=null;
                    MomentComment comment=null;
                    try {
                        // Each cast is tried separately, and a failed cast is swallowed. A
                        // MomentComment tag leaves moment null and a MomentEn tag leaves comment
                        // null, so exactly one branch below supplies the user.
                        moment=(MomentEn) v.getTag();
                    } catch (Exception e){

                    }
                    try{
                        comment=(MomentComment) v.getTag();
                    } catch (Exception e){

                    }
                    // If the tag is null or neither type, both locals stay null and the home page
                    // is launched with these empty strings.
                    String userId="";
                    String userName="";
                    String userUrl="";
                    if(moment!=null){
                        userId=moment.getAuthorId();
                        userName=moment.getAuthorName();
                        userUrl=moment.getHeaderUrl();
                    }else if(comment!=null){
                        userId=comment.getUserId();
                        userName=comment.getUserName();
                        userUrl=comment.getUserHeaderUrl();
                    }
                    HomePageActivity.launch(v.getContext(),userId,userName,userUrl);

                    break;
            }
        }
    };

    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the MomentEn set on the like layout in bindView; toggleLike returns early
            // if it is null.
            MomentEn momentEn = (MomentEn) v.getTag();
            toggleLike(momentEn);
        }
    };

    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MomentEn momentEn = (MomentEn) v.getTag();
            // Bound on the comment layout, whose tag is the row's MomentEn.
            if (momentEn == null) {
                return;
            }
            // A post that already has comments opens its detail screen. Otherwise the reply screen
            // opens directly with the blog id, the current user id and the post author. Either
            // way, the view's context must be an Activity for the cast to succeed.
            if(momentEn.getCommentCount()>0) {
                WeiboDetailActivity.launch((Activity) v.getContext(), momentEn);
            }else{
                WeiboReplyActivity.launch((Activity)v.getContext(),momentEn.blog_id, UserInfo2.getInstance(v.getContext()).user_id,0l,momentEn.getAuthorId(),momentEn.getAuthorName(),momentEn, 4);
            }
        }
    };


    /**
     * Sends a like or an unlike for the post through the app runtime's MomentManager. The choice
     * comes from isIsLiked, so a liked post is unliked and an unliked post is liked.
     */
    private void toggleLike(MomentEn momentEn) {
        if (momentEn == null) {
            return;
        }
        // Drops the tap while this blog already has a request pending; the id is added before the
        // request so a fast double tap is also dropped.
        if (likingBlogIds.contains(momentEn.getBlogId())) {
            return;
        }
        likingBlogIds.add(momentEn.getBlogId());
        if (momentEn.isIsLiked()) {
            MomentManager momentManager = (MomentManager) BaseApplication.getInstance().getAppRuntime().getManager(2);
            momentManager.unlikeBlog(momentEn);
        } else {
            MomentManager momentManager = (MomentManager) BaseApplication.getInstance().getAppRuntime().getManager(2);
            momentManager.likeBlog(momentEn);
        }
    }



    /**
     * Opens the post detail for blog-mention rows. It reads the tag stored under the
     * moment_content key, which bindView sets to the MomentEn on the root view and the content
     * view.
     */
    View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MomentEn weibo = (MomentEn) view.getTag(R.id.moment_content);
            if (weibo != null) {
                WeiboDetailActivity.launch((Activity)view.getContext(),weibo);
            }
        }
    };

    /**
     * Rows are recycled, so every optional view is first hidden and each click target re-tagged;
     * the branch below then shows only what this notice needs. Without the reset, images,
     * locations or the bottom bar from an earlier row would remain visible.
     */
    @Override
    protected void bindView(ViewHolder holder, MomentNotice notice, int pos) {

        ///原始的内容（blog/comment）
        SimpleDraweeView ivThumb = (SimpleDraweeView) holder.getView(R.id.moment_thumb);
        TextView  tvTitle = holder.getTextView(R.id.moment_title);
        TextView  txtTime=holder.getTextView(R.id.moment_time);
        TextView  txtdepartment = holder.getTextView(R.id.moment_department);
        EllipsizingTextView tvContent = (EllipsizingTextView) holder.getView(R.id.moment_content);
        NineGridlayout imgContent = (NineGridlayout) holder.getView(R.id.moment_images);

        ///相关联的内容（blog/comment）
        View relContain = holder.getView(R.id.moment_relcontain);
        TextView tvRelTitle=holder.getTextView(R.id.moment_relname);
        EllipsizingTextView tvRelcontent=(EllipsizingTextView) holder.getView(R.id.moment_relcontent);
        NineGridlayout relImgContain=(NineGridlayout) holder.getView(R.id.moment_relimages);

        ///底部的喜欢，评论信息
        View bottomView = holder.getView(R.id.moment_bottomcontain);
        View diverView=holder.getView(R.id.divider);
        TextView tvLike=holder.getTextView(R.id.txt_microblog_like);
        ImageView ivLike=holder.getImageView(R.id.iv_microblog_like);
        TextView tvComment=holder.getTextView(R.id.txt_microblog_comment);
        TextView tvLocation=holder.getTextView(R.id.location_text);
        TextView tvRelLocation=holder.getTextView(R.id.location_reltext);

        tvLocation.setVisibility(View.GONE);
        tvRelLocation.setVisibility(View.GONE);
        tvContent.setIsQaContent(false);
        tvRelcontent.setIsQaContent(false);
        // Default keyed tags: the comment under moment_content and the post under
        // moment_relcontent. The branches overwrite the keys their listeners read.
        tvContent.setTag(R.id.moment_content,notice.getCommentEntity());
        tvRelcontent.setTag(R.id.moment_relcontent,notice.getMomentEntity());
        relContain.setVisibility(View.GONE);
        relImgContain.setVisibility(View.GONE);
        imgContent.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        diverView.setVisibility(View.GONE);

        txtTime.setText(DateFormatUtils.formatRelativeTime(notice.getReleaseTime()));

        //是在blog内容里面@的，这种情况的comment字段为null
        if(notice.getCommentEntity()==null){
            // The notice is expected to carry a post here; getMomentEntity is dereferenced without
            // a null check.
            MomentEn moment= notice.getMomentEntity();

            // The location line is shown only for a non-empty position and otherwise stays hidden
            // from the reset above.
            if(!TextUtils.isEmpty(moment.getPosition())){
                tvLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(moment.getPosition());
            }

            // An empty header URL clears the avatar with a null Uri, so a recycled row does not
            // keep the previous picture.
            if (!TextUtils.isEmpty(moment.getHeaderUrl())) {
                ivThumb.setImageURI(Uri.parse(moment.getHeaderUrl()));
            } else {
                ivThumb.setImageURI((Uri) null);
            }
            tvTitle.setText(moment.getAuthorName());
            txtdepartment.setText(moment.getAuthor_department());

            // All three title views carry the post, so tapping any of them opens the post author's
            // home page.
            ivThumb.setOnClickListener(profileClickListener);
            ivThumb.setTag(moment);

            tvTitle.setOnClickListener(profileClickListener);
            tvTitle.setTag(moment);

            tvRelTitle.setOnClickListener(profileClickListener);
            tvRelTitle.setTag(moment);

            //设置文字内容
            if (!TextUtils.isEmpty(moment.getContent())) {
                // Formatted spans are built only while getFormatContent is empty, and the next
                // line reads them back from the moment. Later binds of the same moment reuse the
                // stored text.
                tvContent.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(moment.getFormatContent())) {
                    ContentSpanFormatter.formatMomentSimple(tvTitle.getContext(), moment, false);
                }
                tvContent.setText(moment.getFormatContent());

            } else {
                tvContent.setVisibility(View.GONE);
            }
            //设置图片内容
            if (moment.getAttachments().size() != 0 && !moment.isDelFlag()) {
                //有图片且未删除
                imgContent.setVisibility(View.VISIBLE);
                // Images are shown only for a non-empty attachment list on a post that is not
                // flagged deleted; getAttachments must not return null.
                imgContent.setResourceList(moment.getAttachments());
            } else {
                imgContent.setVisibility(View.GONE);
            }

            bottomView.setVisibility(View.VISIBLE);
            diverView.setVisibility(View.VISIBLE);
            txtTime.setText(DateFormatUtils.formatRelativeTime(notice.getReleaseTime()));
            tvLike.setText(NumberUtils.format(moment.getLikeCount()));



            // The like and comment layouts carry the post as a plain tag for likeClickListener and
            // commentClickListener. The like icon follows the is_like field.
            holder.getView(R.id.layout_microblog_like).setOnClickListener(likeClickListener);
            holder.getView(R.id.layout_microblog_like).setTag(moment);
            if(moment.is_like){
                ivLike.setImageResource(R.drawable.icon_like_done);
            }else{
                ivLike.setImageResource(R.drawable.icon_like_normal);
            }
            tvComment.setText(NumberUtils.format(moment.getCommentCount()));
            holder.getView(R.id.layout_microblog_comment).setOnClickListener(commentClickListener);
            holder.getView(R.id.layout_microblog_comment).setTag(moment);



            //点击事件
            holder.getRootView().setOnClickListener(contentClickListener);
            // Tapping anywhere on the row or on its text opens the post detail through
            // contentClickListener.
            holder.getRootView().setTag(R.id.moment_content, moment);
            tvContent.setOnClickListener(contentClickListener);
            tvContent.setTag(R.id.moment_content, moment);



        }else{//评论有回复与评论的
            txtTime.setText(DateFormatUtils.formatRelativeTime(notice.getReleaseTime()));
            //相关的评论
            relContain.setVisibility(View.VISIBLE);

            // In this branch the row's avatar, title and text belong to the commenter, and the
            // related block shows the post.
            MomentEn moment= notice.getMomentEntity();
            MomentComment comment=notice.getCommentEntity();


            // The post's location goes to the related block's location view, not to the
            // commenter's.
            if(!TextUtils.isEmpty(moment.getPosition())){
                tvRelLocation.setVisibility(View.VISIBLE);
                tvRelLocation.setText(moment.getPosition());
            }


            //设置头像
            ivThumb.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(comment.getUserHeaderUrl())));//评论者头像

            //设置@关联的title
            tvRelTitle.setText(moment.getAuthorName());

            // The related title opens the post author's page, while the avatar and title below
            // open the commenter's page.
            tvRelTitle.setOnClickListener(profileClickListener);
            tvRelTitle.setTag(moment);

            //设置@关联的文字内容
            if (TextUtils.isEmpty(moment.getFormatContent())) {
                // The related text reuses the same lazy formatting as the blog-mention branch.
                ContentSpanFormatter.formatMomentSimple(tvTitle.getContext(), moment, false);
            }
            tvRelcontent.setText(moment.getFormatContent());
            //设置图片内容
            if (moment.getAttachments().size() != 0 && !moment.isDelFlag()) {
                //有图片且未删除
                relImgContain.setVisibility(View.VISIBLE);
                relImgContain.setResourceList(moment.getAttachments());
            } else {
                relImgContain.setVisibility(View.GONE);
            }


            tvTitle.setText(comment.getUserName());//标题(名字)
            txtdepartment.setText(comment.comment_author_department);//部门
            //设置文字内容
            if (!TextUtils.isEmpty(comment.getContent())) {
               // The comment's content is rewritten with the at_for_comment string and a
               // full-width colon before formatting. For example, "hi" becomes that label, then
               // "：hi". The empty-format check is meant to keep the prefix from being added again
               // on rebinds.
               tvContent.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(comment.getFormatContent())) {
                    comment.setContent(tvTitle.getContext().getString(R.string.at_for_comment) + "："+comment.getContent());
                    ContentSpanFormatter.formatMomentComment(tvTitle.getContext(), comment);
                }
                tvContent.setText(comment.getFormatContent());
            } else {
               tvContent.setVisibility(View.GONE) ;
            }

            //设置事件连接
            ivThumb.setOnClickListener(profileClickListener);
            // A MomentComment tag makes profileClickListener take its comment branch.
            ivThumb.setTag(comment);

            tvTitle.setOnClickListener(profileClickListener);
            tvTitle.setTag(comment);

            //设置点击事件
            Map<String,Object> map=new HashMap<>(2);
            // Both entities travel in one map under the keys "moment" and "comment", which
            // actionClickListener reads back.
            map.put("moment",moment);
            map.put("comment",comment);
            // The root, the comment text and the related text all report to the external listener
            // instead of opening a screen here.
            setClickTarget(holder.getRootView(), map);
            setClickTarget(tvContent, map);
            setClickTarget(tvRelcontent, map);
        }
    }


    /**
     * Refreshes only the like and comment widgets of one visible row from items at position,
     * without a full rebind. The like_done animation plays only when the post is liked.
     */
    public void updateItemView(View view, int position) {
        if (view == null) return;
        try {
            TextView txtMicroblogLike = (TextView) view.findViewById(R.id.txt_microblog_like);
            txtMicroblogLike.setText(NumberUtils.format(items.get(position).getMomentEntity().getLikeCount()));
            ImageView ivMicroblogLike = (ImageView) view.findViewById(R.id.iv_microblog_like);
            if (items.get(position).getMomentEntity().is_like) {
                ivMicroblogLike.setImageResource(R.drawable.icon_like_done);
                txtMicroblogLike.setTextColor(view.getResources().getColor(R.color.color_f));
                ivMicroblogLike.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.like_done));
            } else {
                ivMicroblogLike.setImageResource(R.drawable.icon_like_normal);
                txtMicroblogLike.setTextColor(view.getResources().getColor(R.color.color_b));
            }
            TextView txtMicroblogComment = (TextView) view.findViewById(R.id.txt_microblog_comment);
            txtMicroblogComment.setText(String.valueOf(items.get(position).getMomentEntity().getCommentCount()));
        } catch (Exception e) {
            // Any failure, such as a view lacking these ids, an out-of-range position or a notice
            // without a post, is logged and the row is left as it was.
            FLog.e("MicroblogAdapter", "notifyDataSetChangedAt error:" + e.getMessage());
        }
    }

    /**
     * On success only this blog's pending id is released. On failure or a null post the whole set
     * is cleared, so every post can be tapped again.
     */
    public void onLikeResult(boolean success, MomentEn momentEn) {
        if (success && momentEn != null) {
            likingBlogIds.remove(momentEn.getBlogId());
        } else {
            likingBlogIds.clear();
        }
    }

    /**
     * Releases ids from the same likingBlogIds set, with the same success and failure rules as
     * onLikeResult.
     */
    public void onCommentResult(boolean success, MomentEn momentEn) {
        if (success && momentEn != null) {
            likingBlogIds.remove(momentEn.getBlogId());
        } else {
            likingBlogIds.clear();
        }
    }

    public void setOnActionListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    public interface OnCommentActionListener {
        public void onAction(View v, MomentEn momentEn, MomentComment momentComment);
    }

    /**
     * Stores the data under the moment_relcontent key, the key actionClickListener reads, and
     * installs that listener.
     */
    private void setClickTarget(View view, Object data){
        view.setTag(R.id.moment_relcontent,data);
        view.setOnClickListener(actionClickListener);
    }

    private View.OnClickListener actionClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An unchecked cast of the map built in bindView; a null or empty map is ignored.
            Map<String,Object>  map=(Map<String,Object>)v.getTag(R.id.moment_relcontent);
            if(map!=null&&!map.isEmpty()){
                MomentEn moment=(MomentEn)map.get("moment");
                MomentComment comment=(MomentComment)map.get("comment");
                if(listener!=null){
                    listener.onAction(v,moment,comment);
                }
            }
        }
    };

}
