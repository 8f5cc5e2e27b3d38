/*
 * Fills each course evaluation row with the reviewer's name, resized avatar, department, comment
 * text, star rating and evaluation time formatted to minutes. Every field is read directly from
 * the CourseEvaluateEn passed to bindView, using the lp_course_evaluate_list_item_layout layout.
 */
package app.adapter;

import android.net.Uri;
import android.widget.RatingBar;

import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;

public class CourseEvaluateAdapter extends BaseListAdapter<CourseEvaluateEn> {

    public CourseEvaluateAdapter(List<CourseEvaluateEn> data) {
        super(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lp_course_evaluate_list_item_layout;
    }

    @Override
    protected void bindView(ViewHolder holder, CourseEvaluateEn data, int position) {
        CourseEvaluateEn item = data;
        //用户名
        holder.getTextView(R.id.user_name_label).setText(item.getUser_name());
        SimpleDraweeView head = (SimpleDraweeView) holder.getView(R.id.user_avatar_image);
        //用户头像
        Uri imgUri = Uri.parse(ImageControllerUtil.addResizeSuffix(item.getUser_head_url()));
        head.setImageURI(imgUri);
        //岗位
        holder.getTextView(R.id.user_job_title).setText(item.getUser_dept_name());
        //评论内容
        holder.getTextView(R.id.comment_content).setText(item.getContent());
        //星级评分
        RatingBar ratingBar = (RatingBar) holder.getView(R.id.star);
        // The user score is handed to the RatingBar as its rating value, with no scaling applied.
        ratingBar.setRating(item.getUser_score());

        holder.getTextView(R.id.comment_time).setText(DateFormatUtils.formatDateMinutes(item.getEvaluation_time()));
    }
}
