/*
 * Binds list rows for courses, training classes, exams and solutions from CommonCourseEn items
 * into the course_common_item layout. Each row shows the name, publish date, a resized thumbnail,
 * a colored type label and study-status icons set through StudyStatusHolder. A tap first writes an
 * ElectiveItemState for the current user to the Room status table in the background. It then opens
 * the detail screen that matches the item's type string. The disposables container collects the
 * insert subscription started by each tap.
 */
package app.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import app.course.study.StudyStatusHolder;
import com.jalvidor.base.common.db.room.ElectiveItemState;
import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;

public class CommonCourseAdapter extends BaseListAdapter<CommonCourseEn> {

    /**
     * Holds every Room insert subscription started from a row tap.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CommonCourseAdapter(List<CommonCourseEn> data) {
        super(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.course_common_item;
    }

    @Override
    protected void bindView(ViewHolder holder, CommonCourseEn data, int position) {
        // item is looked up by position while data is the element passed in. The click handler and
        // the type label read item, while the text fields and the type dispatch read data, so both
        // must refer to the same element.
        final CommonCourseEn item = getItem(position);
        holder.getTextView(R.id.course_name).setText(data.name);
        holder.getTextView(R.id.time).setText(DateFormatUtils.formatDateOnly(data.publish_time));
        final SimpleDraweeView courseImage = (SimpleDraweeView) holder.getImageView(R.id.imgCourse);
        // The thumbnail URL goes through addResizeSuffix before it is parsed into a Uri for the
        // Fresco view.
        courseImage.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.thumbnail_url)));
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElectiveItemState state = new ElectiveItemState();
                // The stored user id must be a numeric string. Otherwise parseLong throws
                // NumberFormatException, which ends the click before anything is written or
                // opened.
                state.userId = Long.parseLong(UserInfo2.getInstance(BaseApplication.getContext()).user_id);
                state.planId = item.plan.getId();
                state.itemId = item.id;
                // The state row combines the user, plan and item ids, with isNew set to false.
                state.isNew = false;

                // 记录学习状态到数据库
                disposables.add(
                        AppRoomDatabase.getInstance().getStatusDao().insert(state)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> { }, throwable -> { })
                );

                // Navigation is chosen by the exact type string. trainingClass and solution pass
                // their ids as strings, and course passes the plan id and item id. exam also
                // passes the name, solution id and plan name. A type that matches none of the four
                // opens nothing, but the state row above is still written.
                if ("trainingClass".equals(data.type)) {
                    TrainingCourseDetailActivity.launcher(courseImage.getContext(), Long.toString(data.id));
                } else if ("course".equals(data.type)) {
                    CourseDetailActivity.launch(courseImage.getContext(), data.getPlan().getId(), data.id);
                } else if ("exam".equals(data.type)) {
                    ExamDetailActivity.launch(courseImage.getContext(),
                            Long.toString(data.id),
                            data.name, data.solution_id, data.getPlan().getId(), item.getPlan().getName());
                } else if ("solution".equals(data.type)) {
                    SolutionCourseDetailActivity.launcher(courseImage.getContext(), String.valueOf(data.getPlan().getId()), String.valueOf(data.id));
                }
            }
        });

        TextView label = holder.getTextView(R.id.elective_course_type);
        // The label switch covers the same four type strings, and any other type leaves the
        // label's background and text unchanged. A null type throws here, because switching on a
        // String calls hashCode.
        switch (item.type) {
            case "course":
                label.setBackgroundResource(R.drawable.icon_course_bg);
                label.setText(R.string.course);
                break;
            case "trainingClass":
                label.setBackgroundResource(R.drawable.icon_training_bg);
                label.setText(R.string.training);
                break;
            case "exam":
                label.setBackgroundResource(R.drawable.icon_exam_bg);
                label.setText(R.string.exam);
                break;
            case "solution":
                label.setBackgroundResource(R.drawable.icon_solution_bg);
                label.setText(R.string.solution);
                break;
        }

        // A new StudyStatusHolder wraps the row view on every bind. bindValidStatus gets true as
        // its last flag, and setStudyStatusIcon receives the learned-passed, learned-unpassed,
        // unlearned-unpassed and to-read drawables in that order.
        StudyStatusHolder statusHolder = new StudyStatusHolder(holder.getRootView());
        statusHolder.bindValidStatus(holder.getRootView().getContext(), data, true);
        statusHolder.setStudyStatusIcon(data, R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed, R.drawable.icon_unlearned_unpassed,
                R.drawable.icon_to_read_circle);
    }
}
