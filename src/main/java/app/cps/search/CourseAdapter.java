/*
 * Binds course-like search results into the search result row; item_type marks each one as a
 * course, training class, exam or solution. A row shows the highlighted name and date, an optional
 * guid, and a read-and-like block for courses with a guid. It also shows a plan or lecturer line,
 * a finished marker and a type icon. Tapping the row opens the detail screen chosen by item_type,
 * and other types do nothing. CompositeAdapter uses separate instances of this class for the study
 * plan and elective sections.
 */
package app.cps.search;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.common.entity.CourseItemEn;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import app.adapter.ViewHolder;

import java.lang.reflect.Type;
import java.util.List;

import app.helper.ImageControllerUtil;
import app.helper.TextHighlightUtils;

public class CourseAdapter extends BaseSearchAdapter<CourseItemEn> {

    public CourseAdapter(AdapterConfig config) {
        super(config);
    }

    @Override
    public Type getListType() {
        // The anonymous TypeToken subclass keeps the generic List<CourseItemEn> type, so Gson
        // builds CourseItemEn elements.
        return new TypeToken<List<CourseItemEn>>() {
        }.getType();
    }

    @Override
    protected void bindItem(ViewHolder holder, CourseItemEn item, int position) {
        final CourseItemEn finalItem = getItem(position);
        holder.getTextView(R.id.course_name).setText(TextHighlightUtils.highlightWords(getContext(), item.item_name, keywords));
        holder.getTextView(R.id.time).setText(item.date);

        // An empty guid hides its text with GONE; the block below may then switch it to INVISIBLE.
        if (StringUtils.isEmpty(item.guid)) {
            holder.getTextView(R.id.tv_guid).setVisibility(View.GONE);
        } else {
            holder.getTextView(R.id.tv_guid).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tv_guid).setText(item.guid);
        }

        // Courses with a guid keep the guid slot's space but hide its text, and show the read and
        // like counts. Every other row hides the count block, which a recycled view may have
        // shown.
        if ("course".equals(finalItem.item_type) && !StringUtils.isEmpty(item.guid)) {
            holder.getTextView(R.id.tv_guid).setVisibility(View.INVISIBLE);
            holder.getLinearLayout(R.id.ll_dianzan_read).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tv_read_times).setText(item.guid_access_pass_num);
            holder.getTextView(R.id.tv_dianzan_times).setText(item.guid_praise_count);
        } else {
            holder.getLinearLayout(R.id.ll_dianzan_read).setVisibility(View.GONE);
        }

        SimpleDraweeView imgCourse = (SimpleDraweeView) holder.getImageView(R.id.imgCourse);
        imgCourse.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(finalItem.item_img_url)));
        holder.getView(R.id.rl_course).setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                // Chosen at click time from the bound item: course, exam and solution all read
                // item.plan, while training classes use only item_id.
                if ("trainingClass".equals(item.item_type)) {
                    TrainingCourseDetailActivity.launcher(imgCourse.getContext(), Long.toString(item.item_id));

                } else if ("course".equals(item.item_type)) {
                    CourseDetailActivity.launch(imgCourse.getContext(), item.plan.getId(), item.item_id);

                } else if ("exam".equals(item.item_type)) {
                    ExamDetailActivity.launch(imgCourse.getContext(), Long.toString(item.item_id), item.item_name, item.solution_id, item.plan.getId(), finalItem.plan.getName());

                } else if ("solution".equals(item.item_type)) {
                    SolutionCourseDetailActivity.launcher(imgCourse.getContext(), String.valueOf(item.plan.getId()), String.valueOf(item.item_id));
                }
            }
        });

        View llTaskView = holder.getView(R.id.ll_task);
        // The task line is hidden for personal and exchange task sources and shown for any other,
        // including null.
        if ("personal".equals(item.task_source) || "exchange".equals(item.task_source)) {
            llTaskView.setVisibility(View.GONE);
        } else {
            llTaskView.setVisibility(View.VISIBLE);
        }
        TextView tvTaskNameView = holder.getTextView(R.id.tv_task_name);
        // The plan name is set first as plain text. The branches below replace it with a labeled,
        // highlighted line.
        tvTaskNameView.setText(item.plan.getName());

        // The lecturer is shown only when the name holds a keyword. Otherwise a non-empty plan
        // name is shown with the plan label, and failing both, the plain text above stays.
        if (!TextUtils.isEmpty(item.lecturer_name) && TextHighlightUtils.containsKeyword(item.lecturer_name, keywords)) {
            CharSequence sp = TextUtils.concat(getContext().getString(R.string.lecture), TextHighlightUtils.highlightWords(getContext(), item.lecturer_name, keywords));
            tvTaskNameView.setText(sp);
        } else if (!TextUtils.isEmpty(item.plan.getName())) {
            CharSequence sp = TextUtils.concat(getContext().getString(R.string.plan_name), TextHighlightUtils.highlightWords(getContext(), item.plan.getName(), keywords));
            tvTaskNameView.setText(sp);
        }


        TextView txtIsFinish = holder.getTextView(R.id.txtIsFinish);
        if (item.is_finished) {
            txtIsFinish.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space, so finished and unfinished rows line up the
            // same.
            txtIsFinish.setVisibility(View.INVISIBLE);
        }

        ImageView imgType = holder.getImageView(R.id.imgType);
        // item_type must not be null here, as a String switch throws on null. Types outside the
        // four cases leave imgType as its previous binding left it.
        switch (finalItem.item_type) {
            case "course":
                // Plain courses show no type icon but keep its space.
                imgType.setVisibility(View.INVISIBLE);
                break;
            case "trainingClass":
                imgType.setImageResource(R.drawable.icon_type_training);
                imgType.setVisibility(View.VISIBLE);
                break;
            case "exam":
                imgType.setImageResource(R.drawable.icon_type_exam);
                imgType.setVisibility(View.VISIBLE);
                break;
            case "solution":
                imgType.setImageResource(R.drawable.icon_type_series);
                imgType.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_search_result_item;
    }
}
