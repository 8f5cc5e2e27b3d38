/*
 * Adapts a list of elective items (courses, training classes and exams) into rows for an
 * AbsListView. Each row shows a thumbnail, a type label, reward text and type-specific counters.
 * getView sends each call either to a single full-height placeholder row or to a recycled course
 * row that bindCourse fills. A row click writes a Room record clearing the item's "new" flag,
 * hides the badge once that write completes, opens the detail screen for the item's type and sends
 * a statistics report with the 1-based position.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import com.jalvidor.base.common.db.room.ElectiveItemState;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;
import app.helper.StatisticsReporter;

public class ElectiveCourseAdapter extends BaseAdapter {
    /**
     * When true, getCount reports one row, getItem returns null and getView draws the placeholder;
     * setCourses turns it off.
     */
    private boolean isEmptyMode;
    /**
     * Collects the Room insert subscriptions started by row clicks, so they are held in one place.
     */
    private final CompositeDisposable subscriptions;
    private Activity context;
    private List<CommonCourseEn> courses;

    public ElectiveCourseAdapter(Activity context, ArrayList<CommonCourseEn> courses) {
        this.context = context;
        this.courses = courses;
        subscriptions = new CompositeDisposable();
    }

    /**
     * Reuses convertView only if it matches the placeholder layout: a RelativeLayout with exactly
     * one child that contains empty_no_data. Otherwise it inflates a new one. The row is then
     * sized to the parent's current height so the placeholder fills the visible list area.
     */
    private View getEmptyView(final int position,
                              View convertView, ViewGroup parent) {
        // 加载空布局，进行等于空的操作；
        if (convertView == null || !(convertView instanceof RelativeLayout) || ((RelativeLayout) convertView).getChildCount() != 1 || convertView.findViewById(R.id.empty_no_data) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.empty_list_item, parent, false);
        }
        if (convertView.getLayoutParams() == null) {
            // ListView children need AbsListView.LayoutParams, so missing params, or params of any
            // other class, are replaced instead of edited.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            ViewGroup.LayoutParams totalParams = convertView.getLayoutParams();
            if (!(totalParams instanceof AbsListView.LayoutParams)) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
            } else {
                ((AbsListView.LayoutParams) totalParams).width = AbsListView.LayoutParams.MATCH_PARENT;
                ((AbsListView.LayoutParams) totalParams).height = parent.getHeight();
            }
        }
        return convertView;
    }

    private View getCourseView(final int position,
                               View convertView, ViewGroup parent) {
        // 加载内容布局
        CourseViewHolder holder = null;
        // Standard holder pattern: a new row gets its CourseViewHolder as the plain tag, and a
        // recycled row's plain tag is cast back to one.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.elective_item_new_style, null);
            holder = new CourseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        final CommonCourseEn course = getItem(position);
        bindCourse(holder, course);
        // Uses a keyed tag so the course is stored beside the holder instead of replacing the
        // plain tag that the cast above reads.
        convertView.setTag(R.id.layout_home_task, course);
        // Effectively final copy so the click listener and the completion lambda can capture the
        // holder.
        CourseViewHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (course != null) {
                    // 消除新状态
                    ElectiveItemState electiveItemState = new ElectiveItemState();
                    // user_id is parsed as a long on every click, so a non-numeric id throws
                    // inside the click handler.
                    electiveItemState.userId = Long.parseLong(UserInfo2.getInstance(context).user_id);
                    electiveItemState.planId = course.plan.getId();
                    electiveItemState.itemId = course.id;
                    electiveItemState.isNew = false;
                    // The insert runs on the io scheduler and the badge is hidden on the main
                    // thread only after it completes. Errors are swallowed, so a failed write
                    // leaves the badge showing.
                    subscriptions.add(AppRoomDatabase.getInstance().getStatusDao().insert(electiveItemState)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> hideNewIcon(finalHolder), throwable -> { }));
                    // 进入详情页
                    if ("trainingClass".equals(course.type)) { // 培训班
                        TrainingCourseDetailActivity.launcher(context, "" + course.id);
                    } else if ("course".equals(course.type)) { // course
                        CourseDetailActivity.launch(
                                context,
                                course.getPlan().getId(), course.id);
                    } else if ("exam".equals(course.type)) { // exam
                        ExamDetailActivity.launch(context,
                                "" + course.id, course.name,
                                course.solution_id, course.getPlan().getId(), course.getPlan().getName());
                    }
                    // 上报
                    StatisticsReporter.sendMaidianLog(4, "推荐位" + (position + 1), position + 1, "", "");
                }
            }

            // Declared with throws Exception so it can be called from the Action lambda passed to
            // subscribe.
            private void hideNewIcon(CourseViewHolder holder) throws Exception {
                holder.newIcon.setVisibility(View.GONE);
            }
        });
        return convertView;
    }

    /**
     * Because rows are recycled, each visibility and text that differs between items is set here
     * on every bind rather than only once when the row is inflated.
     */
    private void bindCourse(CourseViewHolder holder, CommonCourseEn course) {
        TextView nameText = holder.nameText;
        TextView electiveText = holder.electiveText;
        LinearLayout rewardLayout = holder.rewardLayout;
        TextView rewardText = holder.rewardText;
        TextView guideText = holder.guideText;
        TextView publishTimeText = holder.publishTimeText;
        LinearLayout dianzanLayout = holder.likeLayout;
        TextView readTimesText = holder.readTimesText;
        TextView dianzanTimesText = holder.likeTimesText;
        holder.newIcon.setVisibility(course.isNew ? View.VISIBLE : View.GONE);
        // The thumbnail URL goes through addResizeSuffix before being parsed into a Uri for the
        // drawee view.
        holder.picture.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(course.thumbnail_url)));
        if ("course".equals(course.type)) {
            electiveText.setText(BaseApplication.getInstance().getResources().getString(R.string.course));
        } else if ("trainingClass".equals(course.type)) {
            electiveText.setText(BaseApplication.getInstance().getResources().getString(R.string.training));
        } else if ("exam".equals(course.type)) {
            electiveText.setText(BaseApplication.getInstance().getResources().getString(R.string.exam));
        }

        nameText.setText(course.name);
        // Cleared first because the gold and experience parts below are appended; without this a
        // recycled row would keep the previous item's rewards.
        rewardText.setText("");
        // Gold appears only when it is non-null and not the string "0". The number is coloured
        // with color_m and followed by the gold label and two spaces. For example, gold "5" and
        // experience "10" give "5" + gold label + "  " + "10" + experience label.
        if (course.getPlan().getGold() != null && !"0".equals(course.getPlan().getGold())) {
            SpannableString goldText = new SpannableString(course.getPlan().getGold());
            goldText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_m)),
                    0, goldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(goldText);
            rewardText.append(context.getString(R.string.text_gold));
            rewardText.append("  ");
        }
        if (course.getPlan().getExperience() != null && !"0".equals(course.getPlan().getExperience())) {
            SpannableString expText = new SpannableString(course.getPlan().getExperience());
            expText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_m)),
                    0, expText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(expText);
            rewardText.append(context.getString(R.string.experience));
        }
        // Both the text and its layout are hidden when nothing was appended, for example when gold
        // and experience are both "0" or null.
        rewardText.setVisibility(StringUtils.isEmpty(rewardText.getText().toString()) ? View.GONE : View.VISIBLE);
        rewardLayout.setVisibility(StringUtils.isEmpty(rewardText.getText().toString()) ? View.GONE : View.VISIBLE);
        // A null publish_time leaves whatever date text the view already holds.
        if (course.publish_time != null) {
            publishTimeText.setText(DateFormatUtils.formatDateOnly(course.publish_time));
        }
        // Defaults for every type: the guide line is shown and the read/like block is hidden. Only
        // the course branch swaps them.
        guideText.setVisibility(View.VISIBLE);
        dianzanLayout.setVisibility(View.GONE);
        if ("trainingClass".equals(course.type)) {
            guideText.setText(String.format(context.getString(R.string.has_enrolled_student),
                    course.num));
        } else if ("course".equals(course.type)) {
            // For courses the guide text is filled and then hidden; the click and praise counts
            // are shown in the separate read/like block instead.
            guideText.setText(String.format(context.getString(R.string.homepage_course_hint),
                    course.courseClickCount, course.praiseCount));

            guideText.setVisibility(View.GONE);
            dianzanLayout.setVisibility(View.VISIBLE);
            readTimesText.setText(course.courseClickCount + "");
            dianzanTimesText.setText(course.praiseCount + "");
        } else if ("exam".equals(course.type)) { // exam
            guideText.setText(String.format(context.getString(R.string.has_passed_exam),
                    course.num));
        }

    }

    @Override
    public CommonCourseEn getItem(int position) {
        // Returns null in empty mode so the single placeholder position is never looked up in the
        // list.
        return isEmptyMode ? null : courses.get(position);
    }

    /**
     * Stores the given list itself and leaves empty mode. It does not call notifyDataSetChanged.
     */
    public void setCourses(ArrayList<CommonCourseEn> courses) {
        this.courses = courses;
        isEmptyMode = false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Exactly one row in empty mode, the placeholder; otherwise one row per course.
        return isEmptyMode ? 1 : courses.size();
    }

    @Override
    public View getView(final int position,
                        View convertView, ViewGroup parent) {
        return isEmptyMode ? getEmptyView(position, convertView, parent) : getCourseView(position, convertView, parent);
    }

    /**
     * Caches each row's child views so findViewById runs once per inflated row instead of once per
     * bind.
     */
    private static class CourseViewHolder {
        SimpleDraweeView picture;
        TextView nameText;
        TextView electiveText;
        LinearLayout rewardLayout;
        TextView rewardText;
        TextView guideText;
        LinearLayout publishLayout;
        TextView publishTimeText;
        ImageView newIcon;
        LinearLayout likeLayout;
        TextView readTimesText;
        TextView likeTimesText;

        CourseViewHolder(View view) {
            picture = (SimpleDraweeView) (view.findViewById(R.id.iv_pic));
            nameText = (TextView) (view.findViewById(R.id.tv_name));
            electiveText = (TextView) (view.findViewById(R.id.tv_elective));
            rewardLayout = (LinearLayout) (view.findViewById(R.id.ll_reward));
            rewardText = (TextView) (view.findViewById(R.id.tv_reward));
            guideText = (TextView) (view.findViewById(R.id.tv_guid));
            publishLayout = (LinearLayout) (view.findViewById(R.id.ll_publish));
            publishTimeText = (TextView) (view.findViewById(R.id.tv_publish_time));
            newIcon = (ImageView) (view.findViewById(R.id.iv_isNew));
            likeLayout = (LinearLayout) (view.findViewById(R.id.ll_dianzan_read));
            readTimesText = (TextView) view.findViewById(R.id.tv_read_times);
            likeTimesText = (TextView) view.findViewById(R.id.tv_dianzan_times);
        }
    }

}
