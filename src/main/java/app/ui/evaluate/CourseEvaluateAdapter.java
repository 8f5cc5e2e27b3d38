/*
 * Backs a list of course evaluations using the same row layout as the comment list. It hides the
 * ll_comment_like block in every row. Each row shows the author, avatar, rating, relative time,
 * text, department, reply and like counts, and a pinned marker. A view holder kept in the view's
 * tag lets getView reuse rows while setting every field that differs between entries. likeEnabled,
 * set through setLikeEnabled, chooses between sending a like toggle through the remote data
 * manager and showing a toast. It also chooses which detail-screen launch is used. updateLikeView
 * redraws one row's like state for a caller after a toggle.
 */
package app.ui.evaluate;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.CommentsDetailActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;

public class CourseEvaluateAdapter extends BaseAdapter {
    
	private LayoutInflater inflater;
    /**
     * Held by reference and read by getCount and getItem, so it must be non-null. setComments
     * replaces it.
     */
    private List<CourseEvaluateEn> comments;
    private Context context;
    /**
     * Starts false, so tapping like only shows a toast until setLikeEnabled(true) is called.
     */
    private boolean likeEnabled = false;
    
    
    public CourseEvaluateAdapter(Context context, List<CourseEvaluateEn> comments) {
        this.context = context;
        this.comments = comments;
        this.inflater = LayoutInflater.from(context);
		UserInfo2 userInfo2 = UserInfo2.getInstance(context);
		String user_id = userInfo2.user_id;
        
    }

    private void likeComment(CourseEvaluateEn comment) {
		if (comment == null) {
			return;
		}
		// A comment with a request still pending is skipped, so repeated taps do not send
		// overlapping toggles.
		if (comment.isRequesting()) {
			return;
		}
		// The manager is fetched on each tap from the application runtime. No view changes here;
		// the new state appears after updateLikeView or a list refresh.
		RemoteDataManager mRemoteDataManager = (RemoteDataManager)BaseApplication.getInstance().getAppRuntime().getManager(3);
	    mRemoteDataManager.toggleEvaluationZan(comment);
	}

   public void setLikeEnabled(boolean likeEnabled) {
       this.likeEnabled = likeEnabled;
   }
    

    @Override
    public CourseEvaluateEn getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list is replaced.
        return position;
    }

    /**
     * view must be the row's root, because txt_like and iv_like are searched inside it. Positions
     * at or past the end are ignored. The done animation runs only when the comment is now marked
     * "1".
     */
    public void updateLikeView(View view, int position) {
    	if (comments.size() > position) {
    		CourseEvaluateEn comment = comments.get(position);
    		TextView likeCount = (TextView) view.findViewById(R.id.txt_like);
    		likeCount.setText(String.valueOf(comment.getZan_num()));
    		ImageView likeImageView = (ImageView) view.findViewById(R.id.iv_like); 
    		if ("1".equals(comment.getIs_my_zan())) {
    			likeImageView.setImageResource(R.drawable.icon_like_done);
    			likeCount.setTextColor(view.getResources().getColor(R.color.color_f));
    			Animation show = AnimationUtils.loadAnimation(view.getContext(), R.anim.like_done);
    			likeImageView.startAnimation(show);
    		} else {
    			likeCount.setTextColor(view.getResources().getColor(R.color.color_b));
    			likeImageView.setImageResource(R.drawable.icon_like_normal);
    		} 
    	}
    }
    
    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflation and view lookup happen only for a brand-new row. Recycled rows skip straight
        // to binding.
        if (convertView == null) {
            CommentLikeViewHolder holder = new CommentLikeViewHolder();
            convertView = inflater.inflate(R.layout.lp_course_evaluate_list_item_layout, null);
            holder.userName =  (TextView) convertView.findViewById(R.id.user_name_label);
            holder.avatar =  (SimpleDraweeView) convertView.findViewById(R.id.user_avatar_image);
            holder.ratingBar =  (RatingBar) convertView.findViewById(R.id.star);
            holder.commentTime =  (TextView) convertView.findViewById(R.id.comment_time);
            holder.content = (TextView)convertView.findViewById(R.id.comment_content);
            holder.jobTitle = (TextView)convertView.findViewById(R.id.user_job_title);
            holder.commentLayout = (FrameLayout) convertView.findViewById(R.id.layout_comment);
            holder.commentText = (TextView)convertView.findViewById(R.id.txt_comment);
            holder.likeIcon = (ImageView)convertView.findViewById(R.id.iv_like);
            holder.likeCount = (TextView)convertView.findViewById(R.id.txt_like);
            holder.topIcon = (ImageView)convertView.findViewById(R.id.iv_top_course);
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.layout_like);
            // The comment-like block is hidden once here. Nothing in getView shows it again, so
            // every row, recycled or new, keeps it hidden.
            holder.likeCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_like);
            holder.likeCommentLayout.setVisibility(View.GONE);
            convertView.setTag(holder);
        }

        CommentLikeViewHolder holder = (CommentLikeViewHolder) convertView.getTag();
        final CourseEvaluateEn comment = getItem(position);
        
        holder.userName.setText(comment.getUser_name());
        // Tapping the name or the avatar opens the author's home page. The id is joined with "" to
        // pass it as a string.
        holder.userName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HomePageActivity.launch(v.getContext(), comment.getUser_id() + "", comment.getUser_name(),
        				comment.getUser_head_url());
			}
		});
        holder.avatar.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(comment.getUser_head_url())));
        holder.avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HomePageActivity.launch(v.getContext(), comment.getUser_id() + "", comment.getUser_name(),
        				comment.getUser_head_url());
			}
		});
        holder.ratingBar.setRating(comment.getUser_score());
        String time = comment.getEvaluation_time();
        holder.commentTime.setText(DateFormatUtils.formatRelativeTime(time));
        holder.content.setText(comment.getContent());
        holder.jobTitle.setText(comment.getUser_dept_name());
        String reply = comment.getReply_num();
        if (!TextUtils.isEmpty(reply)) {
        	holder.commentText.setText(comment.getReply_num());
        }
        String zan = comment.getZan_num();
        if (!TextUtils.isEmpty(zan)) {
        	holder.likeCount.setText(comment.getZan_num());
        }
		// "1" picks the done icon and color_f; anything else, null included, picks the normal icon
		// and color_b. Both are set in each branch, so recycled rows do not keep the previous
		// state.
		if ("1".equals(comment.getIs_my_zan())) {
			holder.likeIcon.setImageResource(R.drawable.icon_like_done);
			holder.likeCount.setTextColor(context.getResources().getColor(R.color.color_f));
		} else {
			holder.likeIcon.setImageResource(R.drawable.icon_like_normal);
			holder.likeCount.setTextColor(context.getResources().getColor(R.color.color_b));
		}

        holder.commentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When liking is enabled the two-argument launch is used. Otherwise the flag,
				// which is then false, is passed explicitly.
				if (likeEnabled) {
					CommentsDetailActivity.launch(context, comment);
				} else {
					CommentsDetailActivity.launch(context, comment, likeEnabled);
				}
			}
		});
        
        holder.likeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With liking disabled, a tap shows the not_finish_nozan toast and sends nothing.
				if (likeEnabled) {
					likeComment(comment);
				} else {
					ToastUtil.showToast(context, R.string.not_finish_nozan);
				}
			}
		});
        
        String top = comment.getIs_set_top();
        // The pinned marker shows only for "1" and is set to GONE otherwise, so reused rows drop
        // an old marker.
        if ("1".equals(top)) {
        	holder.topIcon.setVisibility(View.VISIBLE);
        } else {
        	holder.topIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Keeps the row's child views, found once at inflation, including the block hidden for this
     * list.
     */
    class CommentLikeViewHolder {
    	TextView userName;
    	RatingBar ratingBar;
    	SimpleDraweeView avatar;
    	TextView commentTime;
    	TextView content;
    	TextView jobTitle;
    	FrameLayout commentLayout;
    	TextView commentText;
    	ImageView likeIcon;
    	TextView likeCount;
    	ImageView topIcon;
    	LinearLayout likeLayout;
    	LinearLayout likeCommentLayout;
    }
    
    /**
     * Swaps the backing list by reference and triggers a redraw of the visible rows.
     */
    public void setComments(List<CourseEvaluateEn> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }
    
   
}
