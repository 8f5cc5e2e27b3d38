/*
 * Feeds a home-screen list of study tasks, either as task rows or, while showEmpty is set, as one
 * full-height placeholder row. getView picks the path. Task rows are bound through a cached
 * TaskViewHolder and carry their task as a keyed tag, which the row click handler reads back. A
 * tap either launches the task's activity at once or first shows an expiry notice whose OK button
 * launches the task and reports it through RemoteDataManager. setTasks swaps in a new list and
 * leaves placeholder mode.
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

import app.course.study.StudyStatusHolder;
import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;
import app.helper.TimeUtils;
import app.remote.RemoteDataManager;

import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.fragment.CourseMemoryFragment;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeTaskAdapter extends BaseAdapter {
    private Activity activity;
    private List<HomeTaskEn> tasks;
    /**
     * While true the adapter reports one row and getItem returns null, whatever the task list
     * holds.
     */
    boolean showEmpty;

    public HomeTaskAdapter(Activity activity, List<HomeTaskEn> tasks) {
        this.activity = activity;
        this.tasks = tasks;
    }

    /**
     * Chooses the activity from item_type; any type other than course, exam, trainingClass or
     * solution launches nothing. Every type except trainingClass reads the plan id, so getPlan()
     * must be non-null for those tasks.
     */
    private void openTask(HomeTaskEn homeTaskEn) {
        if (homeTaskEn.item_type.equals("course"))
            CourseDetailActivity.launch(activity, homeTaskEn.getPlan().getId(), homeTaskEn.item_id);
        else if (homeTaskEn.item_type.equals("exam"))
            ExamDetailActivity.launch(activity, Integer.toString(homeTaskEn.item_id), homeTaskEn.item_name, homeTaskEn.solution_id, homeTaskEn.getPlan().getId(), homeTaskEn.getPlan().getName());
        else if (homeTaskEn.item_type.equals("trainingClass"))
            TrainingCourseDetailActivity.launcher(activity, Integer.toString(homeTaskEn.item_id));
        else if (homeTaskEn.item_type.equals("solution")) {
            SolutionCourseDetailActivity.launcher(activity, String.valueOf(homeTaskEn.getPlan().getId()), Integer.toString(homeTaskEn.item_id));
        }
    }

    /**
     * Reports that a task shown as expired was opened anyway. Solutions use their own call with
     * plan id and item id; every other type sends the plan id, the solution id as a number, a
     * mapped type name and the item id.
     */
    private void markTaskStarted(HomeTaskEn homeTaskEn) {
        RemoteDataManager remoteDataManager = ((RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3));
        if (homeTaskEn.item_type.equals("solution")) {
            remoteDataManager.confirmSolutionInvalid(homeTaskEn.getPlan().getId(), homeTaskEn.item_id);
        } else {
            // A missing solution id is sent as 0; a non-numeric one makes Long.parseLong throw
            // NumberFormatException.
            String solution_id = homeTaskEn.solution_id != null ? homeTaskEn.solution_id : "0";
            // Maps the local type to the name that is sent: course and trainingClass both become
            // course, exam becomes quiz, and any other type stays empty.
            String item_type = "";
            if (homeTaskEn.item_type.equals("course")) {
                item_type = "course";
            } else if (homeTaskEn.item_type.equals("exam")) {
                item_type = "quiz";
            } else if (homeTaskEn.item_type.equals("trainingClass")) {
                item_type = "course";
            }
            remoteDataManager.confirmInvalidSolution(homeTaskEn.getPlan().getId(), Long.parseLong(solution_id), item_type, homeTaskEn.item_id);
        }
    }

    @Override
    public int getCount() {
        // Placeholder mode shows exactly one row even when the task list is empty.
        return showEmpty ? 1 : tasks.size();
    }

    @Override
    public HomeTaskEn getItem(int position) {
        return showEmpty ? null : this.tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showEmpty ? getEmptyView(position, convertView, parent) : getTaskView(position, convertView, parent);
    }

    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        // A recycled view is kept only if it already looks like the placeholder: a RelativeLayout
        // with exactly one child that contains empty_no_data. Anything else is replaced by a newly
        // inflated placeholder.
        if (convertView == null || !(convertView instanceof RelativeLayout) || ((RelativeLayout) convertView).getChildCount() != 1 || convertView.findViewById(R.id.empty_no_data) == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.empty_list_item, parent, false);
        }

        // The placeholder is sized to the list's current height so it fills the visible area; a
        // list 900 px tall gives a 900 px row. Params of another type are replaced, and existing
        // AbsListView params are updated in place. Before the list is laid out its height is 0,
        // which gives a zero-height row.
        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            if (!(params instanceof AbsListView.LayoutParams)) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
            } else {
                ((AbsListView.LayoutParams) params).width = AbsListView.LayoutParams.MATCH_PARENT;
                ((AbsListView.LayoutParams) params).height = parent.getHeight();
            }
        }
        return convertView;
    }

    private View getTaskView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        // Task rows are recycled through the holder stored in the plain tag. A convertView without
        // that holder, such as the placeholder, is replaced by a newly inflated task row.
        if (convertView == null || !(convertView.getTag() instanceof TaskViewHolder)) {
            convertView = android.view.View.inflate(activity, R.layout.study_plan_item_new_style_course, null);
            holder = new TaskViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        final HomeTaskEn task = getItem(position);
        bindTaskView(holder, task);
        // The row keeps its current task under a keyed tag, separate from the holder in the plain
        // tag. The click handler reads this tag, so a recycled row opens the task it now shows.
        convertView.setTag(R.id.layout_home_task, task);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeTaskEn task = (HomeTaskEn) view.getTag(R.id.layout_home_task);
                if (task != null) {
                    // The expiry notice appears only when valid_status is invalid and
                    // exam_unchecked, valid_click and is_finished are all false. Any one of those
                    // flags, or any other status, opens the task directly.
                    if (task.exam_unchecked || !task.valid_status.equals("invalid") || task.valid_click || task.is_finished) {
                        openTask(task);
                    } else {
                        MessageDialog.showMessageWithListener(activity, activity.getString(R.string.honey_hint),
                                activity.getString(R.string.task_expire) + "！",
                                activity.getString(R.string.okay), new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View v) {
                                        // The task's activity is launched first, then the opening
                                        // is reported.
                                        openTask(task);
                                        markTaskStarted(task);
                                    }
                                });
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and reused on each
     * rebind.
     */
    private static class TaskViewHolder {
        View root;
        SimpleDraweeView cover;
        ImageView newBadge;
        TextView nameText;
        TextView electiveText;
        LinearLayout rewardLayout;
        TextView rewardText;
        TextView guidText;
        LinearLayout publishLayout;
        TextView publishTimeText;
        LinearLayout likeReadLayout;
        TextView readTimesText;
        TextView likeTimesText;

        TaskViewHolder(View view) {
            root = view;
            cover = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            newBadge = (ImageView) view.findViewById(R.id.iv_isNew);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            electiveText = (TextView) view.findViewById(R.id.tv_elective);
            rewardLayout = (LinearLayout) view.findViewById(R.id.ll_reward);
            rewardText = (TextView) view.findViewById(R.id.tv_reward);
            guidText = (TextView) view.findViewById(R.id.tv_guid);
            publishLayout = (LinearLayout) view.findViewById(R.id.ll_publish);
            publishTimeText = (TextView) view.findViewById(R.id.tv_publish_time);
            likeReadLayout = (LinearLayout) view.findViewById(R.id.ll_dianzan_read);
            readTimesText = (TextView) view.findViewById(R.id.tv_read_times);
            likeTimesText = (TextView) view.findViewById(R.id.tv_dianzan_times);
        }
    }

    private void bindTaskView(TaskViewHolder holder, HomeTaskEn task) {
        TextView electiveText = holder.electiveText;
        ImageView newBadge = holder.newBadge;
        TextView nameText = holder.nameText;
        LinearLayout rewardLayout = holder.rewardLayout;
        TextView rewardText = holder.rewardText;
        TextView publishTimeText = holder.publishTimeText;
        TextView guidText = holder.guidText;
        // Reward visibility is reset first because rows are recycled; the source checks below and
        // the final reward check can change it again.
        rewardText.setVisibility(View.VISIBLE);

        LinearLayout likeReadLayout = holder.likeReadLayout;
        TextView readTimesText = holder.readTimesText;
        TextView likeTimesText = holder.likeTimesText;

        holder.cover.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(task.item_img_url)));

        // A new status helper is built on the row's root for each bind; it binds the valid status
        // and picks one of the four given status icons.
        StudyStatusHolder statusHolder = new StudyStatusHolder(holder.root);

        statusHolder.bindValidStatus(activity, task, true);
        statusHolder.setStudyStatusIcon(task, R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed, R.drawable.icon_unlearned_unpassed, R.drawable.icon_to_read_circle);


        // The source decides the label and the first reward visibility: training and elective show
        // a must-learn or elective label; personal and exchange hide the label and set the reward
        // text INVISIBLE. Any other source leaves these views as the previous binding set them.
        if ("training".equals(task.task_source)) {
            electiveText.setVisibility(View.VISIBLE);
            electiveText.setText(BaseApplication.getInstance().getResources().getString(R.string.must_learn));
            rewardText.setVisibility(View.VISIBLE);
        } else if ("elective".equals(task.task_source)) {
            electiveText.setVisibility(View.VISIBLE);
            electiveText.setText(BaseApplication.getInstance().getResources().getString(R.string.elective));
            rewardText.setVisibility(View.VISIBLE);
        } else if ("personal".equals(task.task_source)) {
            electiveText.setVisibility(View.GONE);
            electiveText.setText(BaseApplication.getInstance().getResources().getString(R.string.personal));
            rewardText.setVisibility(View.INVISIBLE);
        } else if ("exchange".equals(task.task_source)) {
            electiveText.setVisibility(View.GONE);
            electiveText.setText(BaseApplication.getInstance().getResources().getString(R.string.exchange));
            rewardText.setVisibility(View.INVISIBLE);
        }

        if (task.is_new) {
            newBadge.setVisibility(View.VISIBLE);
        } else {
            newBadge.setVisibility(View.GONE);
        }
        // The reward line is rebuilt from empty on every bind so a recycled row does not keep an
        // earlier task's rewards.
        rewardText.setText("");

        // Gold and experience are each skipped when null or the string 0; a shown amount is
        // colored with color_m and followed by its label. For example gold 20 and experience 0
        // give the colored 20, the gold label and two trailing spaces.
        if (task.getPlan().getGold() != null && !"0".equals(task.getPlan().getGold())) {
            SpannableString spannableString = new SpannableString(task.getPlan().getGold());
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色
            rewardText.append(spannableString);
            rewardText.append(activity.getString(R.string.text_gold));
            rewardText.append("  ");
        }
        if (task.getPlan().getExperience() != null && !"0".equals(task.getPlan().getExperience())) { //拼接显示经验值
            SpannableString spannableString = new SpannableString(task.getPlan().getExperience());
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色
            rewardText.append(spannableString);
            rewardText.append(activity.getString(R.string.experience));
        }
        // Whatever the source chose above, an empty reward line hides both the text and its
        // container, and a non-empty one shows both, so personal and exchange tasks with rewards
        // still display them.
        rewardText.setVisibility(StringUtils.isEmpty(rewardText.getText().toString()) ? View.GONE : View.VISIBLE);
        rewardLayout.setVisibility(StringUtils.isEmpty(rewardText.getText().toString()) ? View.GONE : View.VISIBLE);

        nameText.setText(task.item_name);

        // Reset for recycled rows, since the course branch below may swap the guide line for the
        // read and like counts.
        guidText.setVisibility(View.VISIBLE);
        likeReadLayout.setVisibility(View.GONE);

        //指导标语
        if ("course".equals(task.item_type)) {
            //显示课程倒计时
            if (task.getTo_begin_seconds() > 0) {
                // A course whose to_begin_seconds is positive shows the time left before its next
                // review point; otherwise a positive to_expire_seconds is shown inside the review
                // warning; with neither positive, the guide line gives way to the read and like
                // counts.
                guidText.setText(CourseMemoryFragment.formatDuration(task.getTo_begin_seconds()) + activity.getString(R.string.next_review_node));
            } else if (task.getTo_expire_seconds() > 0) { // 复习任务
                String remainTime = CourseMemoryFragment.formatDuration(task.getTo_expire_seconds());
                guidText.setText(activity.getString(R.string.review_node_will) + remainTime + activity.getString(R.string.fail_after));
            } else {
                guidText.setVisibility(View.GONE);
                likeReadLayout.setVisibility(View.VISIBLE);
                readTimesText.setText(task.guid_access_pass_num);
                likeTimesText.setText(task.guid_praise_count);
            }
        } else if ("trainingClass".equals(task.item_type)) {
            // Training classes show a countdown while to_begin_seconds is positive and their guide
            // text after that.
            if (task.getTo_begin_seconds() > 0) {
                String remainTime = CourseMemoryFragment.formatDuration(task.getTo_begin_seconds());
                guidText.setText(activity.getString(R.string.to_train_begin_has_some_time) + remainTime);
            } else {
                guidText.setText(task.guid);
            }
        } else {
            guidText.setText(task.guid);
        }

        // The date is parsed with the full timestamp pattern and shown as the day only; a task
        // without a date hides the field.
        if (task.date != null) {
            publishTimeText.setVisibility(View.VISIBLE);
            publishTimeText.setText(TimeUtils.formatTime(TimeUtils.parseTime(task.date, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));
        } else {
            publishTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Does not call notifyDataSetChanged; the caller has to refresh the list after swapping in
     * tasks.
     */
    public void setTasks(List<HomeTaskEn> tasks) {
        this.tasks = tasks;
        showEmpty = false;
    }
}
