/*
 * Feeds a list view with home study tasks, showing either one full-height placeholder row or one
 * row per task. getView picks the placeholder or a task row from the empty flag, which clear sets
 * and setTasks resets, and getCount matches it by reporting one row while empty. Each task row is
 * filled by bindTask and tagged twice. The task's key lets onTaskChanged find and rebind the
 * visible row inside the view given to setListView. The task itself is read by the shared click
 * listener to open the matching detail screen. A click on an expired, unclicked, unfinished task
 * first shows a notice dialog, and the access is reported once the dialog is confirmed.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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

import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.fragment.CourseMemoryFragment;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.remote.RemoteDataManager;
import app.course.study.StudyStatusHolder;
import app.helper.ImageControllerUtil;
import app.helper.MessageDialog;

public class HomeTaskAdapter2 extends BaseAdapter implements HomeTaskEn.TaskChangeListener {
    private Activity activity;
    /**
     * Holds the same list object passed to the constructor or setTasks, not a copy, so clear()
     * empties the caller's list too. The initial empty list is replaced in the constructor.
     */
    private List<HomeTaskEn> tasks = new ArrayList<>();
    /**
     * Root view searched by onTaskChanged; until setListView is called, task changes are ignored.
     */
    View listView;

    public HomeTaskAdapter2(Activity activity, ArrayList<HomeTaskEn> tasks) {
        super();
        this.activity = activity;
        this.tasks = tasks;
    }

    /**
     * Wraps a number string in a fixed foreground colour span so it stands out inside the reward
     * text. A null or empty value is shown as "0", so an empty gold value yields a highlighted
     * "0".
     */
    private SpannableString highlightValue(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        SpannableString string = new SpannableString(value);
        string.setSpan(new ForegroundColorSpan(0xFFFDB32E), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Opens the detail screen that matches item_type, and any other type does nothing. item_type
     * must not be null because equals is called on it. Every type except trainingClass also reads
     * getPlan(), so the plan must be set.
     */
    private void launchTaskDetail(HomeTaskEn taskEn) {
        if (taskEn.item_type.equals("course")) {
            CourseDetailActivity.launch(activity, taskEn.getPlan().getId(), taskEn.item_id);
        } else if (taskEn.item_type.equals("exam")) {
            ExamDetailActivity.launch(activity, String.valueOf(taskEn.item_id), taskEn.item_name, taskEn.solution_id, taskEn.getPlan().getId(),
                    taskEn.getPlan().getName());
        } else if (taskEn.item_type.equals("trainingClass")) {
            TrainingCourseDetailActivity.launcher(activity, String.valueOf(taskEn.item_id));
        } else if (taskEn.item_type.equals("solution")) {
            SolutionCourseDetailActivity.launcher(activity, String.valueOf(taskEn.getPlan().getId()), String.valueOf(taskEn.item_id));
        }
    }

    /**
     * Runs after the expiry dialog is confirmed. Solution tasks use their own call with the plan
     * and item ids. Other tasks send the plan id, the solution id parsed as a long, a mapped task
     * type and the item id.
     */
    private void recordTaskAccess(HomeTaskEn taskEn) {
        RemoteDataManager remoteDataManager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
        if (taskEn.item_type.equals("solution")) {
            remoteDataManager.confirmSolutionInvalid(taskEn.getPlan().getId(), taskEn.item_id);
        } else {
            // A missing solution id is sent as 0; a non-numeric one makes Long.parseLong throw
            // NumberFormatException.
            String solution_id = null == taskEn.solution_id ? "0" : taskEn.solution_id;
            String task_type = "";
            // The sent type differs from item_type: course and trainingClass both map to "course",
            // exam maps to "quiz", and any other type sends an empty string.
            if (taskEn.item_type.equals("course")) {
                task_type = "course";
            } else if (taskEn.item_type.equals("exam")) {
                task_type = "quiz";
            } else if (taskEn.item_type.equals("trainingClass")) {
                task_type = "course";
            }

            remoteDataManager.confirmInvalidSolution(taskEn.getPlan().getId(), Long.parseLong(solution_id), task_type, taskEn.item_id);
        }
    }

    private void setTypeIcon(ImageView iconView, HomeTaskEn taskEn) {
        String taskType = taskEn.item_type;

        // Reset to visible first because rows are recycled: a row last bound to a course has its
        // icon GONE and would otherwise stay hidden. Types not listed keep whatever background the
        // icon already had.
        iconView.setVisibility(View.VISIBLE);
        if (taskType.equals("course")) {
            iconView.setVisibility(View.GONE);
        } else if (taskType.equals("exam")) {
            iconView.setBackgroundResource(R.drawable.icon_type_exam);
        } else if (taskType.equals("trainingClass")) {
            iconView.setBackgroundResource(R.drawable.icon_type_training);
        } else if (taskType.equals("solution")) {
            iconView.setBackgroundResource(R.drawable.icon_type_series);
        }

    }

    /**
     * One listener is shared by all task rows and finds its task through the keyed tag set in
     * getTaskView. A view without that tag is ignored.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeTaskEn taskEn = (HomeTaskEn) v.getTag(R.id.layout_home_task);
            if (taskEn != null) {
                // The dialog appears only when exam_unchecked is false, valid_status is "invalid",
                // valid_click is false and is_finished is false. valid_status must be non-null
                // whenever exam_unchecked is false.
                if (!taskEn.exam_unchecked && (taskEn.valid_status.equals("invalid") && !taskEn.valid_click && !taskEn.is_finished)) {
                    MessageDialog.showMessageWithListener(activity, activity.getString(R.string.honey_hint),
                            activity.getString(R.string.task_expire) + "\uff01", activity.getString(R.string.okay),
                            new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onClick(MessageDialog dialog, View v) {
                                    // The detail screen opens before the access is recorded, and
                                    // both run only when the dialog button is pressed.
                                    launchTaskDetail(taskEn);
                                    recordTaskAccess(taskEn);
                                }
                            });
                } else {
                    // Valid, finished or already clicked tasks open directly, with no remote
                    // report.
                    launchTaskDetail(taskEn);
                }
            }
        }
    };
    /**
     * Set by clear and reset by setTasks. While true, the adapter reports one row and serves the
     * placeholder instead of tasks.
     */
    boolean empty;

    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it looks like the placeholder: a RelativeLayout with
        // exactly one child that contains empty_no_data. A task row fails this test, so a fresh
        // placeholder is inflated.
        if (convertView == null || (!(convertView instanceof RelativeLayout) || ((RelativeLayout) convertView).getChildCount() != 1)
                || (convertView.findViewById(R.id.empty_no_data) == null)) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.empty_list_item, parent, false);
        }
        // The placeholder takes the parent's current height so it fills the list; for example, a
        // 900-pixel list gives a 900-pixel row. Params of any other class are replaced with
        // AbsListView.LayoutParams, and existing ones are updated in place.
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
        // A recycled RelativeLayout with one child is taken to be the placeholder and replaced by
        // a fresh task row. Other recycled views are reused as task rows.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.study_plan_item, null);
        } else {
            if (convertView instanceof RelativeLayout && ((RelativeLayout) convertView).getChildCount() == 1) {
                convertView = View.inflate(activity, R.layout.study_plan_item, null);
            }
        }

        HomeTaskEn taskEn = getItem(position);
        SimpleDraweeView ivPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);
        // The image url gets a resize suffix from ImageControllerUtil before loading.
        ivPic.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(taskEn.item_img_url)));
        bindTask(convertView, taskEn);
        // The plain tag holds the task key for findViewWithTag in onTaskChanged. The task itself
        // goes under the layout_home_task key for the click listener.
        convertView.setTag(taskEn.getKey());
        convertView.setTag(R.id.layout_home_task, taskEn);
        convertView.setOnClickListener(itemClickListener);
        return convertView;
    }

    @Override
    public void onTaskChanged(HomeTaskEn taskEn) {
        if (listView != null) {
            View itemView = listView.findViewWithTag(taskEn.getKey());
            if (itemView != null)
                bindTask(itemView, taskEn);
        }
    }

    @Override
    public HomeTaskEn getItem(int position) {
        // Returns null in the empty state, so callers must check before use.
        return empty ? null : tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference and leaves the empty state; notifyDataSetChanged is still needed
     * to redraw.
     */
    public void setTasks(ArrayList<HomeTaskEn> tasks) {
        this.tasks = tasks;
        empty = false;
    }

    @Override
    public int getCount() {
        return empty ? 1 : tasks.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return empty ? getEmptyView(position, convertView, parent) : getTaskView(position, convertView, parent);
    }

    public void setListView(View listView) {
        this.listView = listView;
    }

    /**
     * Enters the empty state and clears the list in place, which also empties the list object the
     * caller passed in.
     */
    public void clear() {
        empty = true;
        tasks.clear();
    }

    /**
     * Fills the texts, icons and badges of a task row from the task. It serves both first binding
     * and live updates, so most views set their visibility explicitly instead of relying on the
     * layout default.
     */
    public void bindTask(View convertView, HomeTaskEn taskEn) {
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvGuid = (TextView) convertView.findViewById(R.id.tv_guid);
        TextView tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
        TextView tvType = (TextView) convertView.findViewById(R.id.lptaskcell_type);
        TextView tvElective = (TextView) convertView.findViewById(R.id.tv_elective);
        TextView tvTypeTag = (TextView) convertView.findViewById(R.id.lptaskcell_typetag);
        ImageView ivTaskType = (ImageView) convertView.findViewById(R.id.iv_task_type);
        ImageView iv_isNew = (ImageView) convertView.findViewById(R.id.iv_isNew);
        tvTypeTag.setVisibility(View.VISIBLE);

        LinearLayout ll_dianzan_read = (LinearLayout) convertView.findViewById(R.id.ll_dianzan_read);
        TextView tv_read_times = (TextView) convertView.findViewById(R.id.tv_read_times);
        TextView tv_dianzan_times = (TextView) convertView.findViewById(R.id.tv_dianzan_times);
        TextView tv_guid_2 = (TextView) convertView.findViewById(R.id.tv_guid_2);

        // A new StudyStatusHolder is built on each bind and is handed four status drawables to
        // choose from.
        StudyStatusHolder studyStatusHolder = new StudyStatusHolder(convertView);
        studyStatusHolder.bindValidStatus(activity, taskEn, true);
        studyStatusHolder.setStudyStatusIcon(taskEn, R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed,
                R.drawable.icon_unlearned_unpassed, R.drawable.icon_to_read_circle);

        // The source badge text, background and colour come from task_source. For personal and
        // exchange tasks the type tag is made INVISIBLE, which keeps its space in the layout.
        if ("training".equals(taskEn.task_source)) {
            tvElective.setText(BaseApplication.getInstance().getResources().getString(R.string.must_learn));
            tvElective.setBackgroundResource(R.drawable.icon_must_study);
            tvElective.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.color_j));
            tvTypeTag.setVisibility(View.VISIBLE);

        } else if ("elective".equals(taskEn.task_source)) {
            tvElective.setText(BaseApplication.getInstance().getResources().getString(R.string.elective));
            tvElective.setBackgroundResource(R.drawable.icon_may_study);
            tvElective.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.color_i));
            tvTypeTag.setVisibility(View.VISIBLE);

        } else if ("personal".equals(taskEn.task_source)) {
            tvElective.setText(BaseApplication.getInstance().getResources().getString(R.string.personal));
            tvElective.setBackgroundResource(R.drawable.icon_personal);
            tvElective.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.personal_text));
            tvTypeTag.setVisibility(View.INVISIBLE);

        } else if ("exchange".equals(taskEn.task_source)) {
            tvElective.setText(BaseApplication.getInstance().getResources().getString(R.string.exchange));
            tvElective.setBackgroundResource(R.drawable.icon_exchange);
            tvElective.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.color_g));
            tvTypeTag.setVisibility(View.INVISIBLE);
        }

        // The new-task marker and the type icon share a place: a new task shows the marker and
        // hides the type icon.
        if (taskEn.is_new) {
            iv_isNew.setVisibility(View.VISIBLE);
            ivTaskType.setVisibility(View.GONE);
        } else {
            iv_isNew.setVisibility(View.GONE);
            setTypeIcon(ivTaskType, taskEn);
        }

        // Training classes show a reward line built from appended spans. For gold "20" and
        // experience "5", it reads: the reward prefix, highlighted 20, the gold word, two spaces,
        // highlighted 5, then the experience word. The plan name view is hidden. Other types show
        // the plan label and plan name.
        if ("trainingClass".equals(taskEn.item_type)) {
            tvTypeTag.setText(R.string.reward_pass);
            tvTypeTag.append(highlightValue(taskEn.getPlan().getGold()));
            tvTypeTag.append(convertView.getContext().getString(R.string.gold_with_space_before));
            tvTypeTag.append("  ");
            tvTypeTag.append(highlightValue(taskEn.getPlan().getExperience()));
            tvTypeTag.append(convertView.getContext().getString(R.string.experience_with_space_before));
            tvType.setVisibility(View.GONE);
        } else {
            tvType.setVisibility(View.VISIBLE);
            tvTypeTag.setText(tvTypeTag.getResources().getString(R.string.plan_name));
            tvType.setText(taskEn.getPlan().getName());
        }

        tvName.setText(taskEn.item_name);

        // The guide text is visible and the read/praise counters hidden by default; only a course
        // with no pending review time flips them.
        tvGuid.setVisibility(View.VISIBLE);
        ll_dianzan_read.setVisibility(View.GONE);

        String strToTest = taskEn.item_type;
        if ("course".equals(strToTest)) {
            // For courses the guide describes review timing. A positive seconds-to-begin shows the
            // wait until the next review. Otherwise, a positive seconds-to-expire shows how long
            // until it lapses. With neither, the guide is hidden and read and praise counts take
            // its place.
            if (taskEn.getTo_begin_seconds() > 0) {
                tvGuid.setText(CourseMemoryFragment.formatDuration(taskEn.getTo_begin_seconds())
                        + convertView.getContext().getString(R.string.next_review_node));
            } else if (taskEn.getTo_expire_seconds() > 0) {
                String time = CourseMemoryFragment.formatDuration(taskEn.getTo_expire_seconds());
                tvGuid.setText(convertView.getContext().getString(R.string.review_node_will) + time
                        + convertView.getContext().getString(R.string.fail_after));
            } else {
                tvGuid.setVisibility(View.GONE);

                ll_dianzan_read.setVisibility(View.VISIBLE);
                tv_read_times.setText(taskEn.guid_access_pass_num);
                tv_dianzan_times.setText(taskEn.guid_praise_count);
            }

        } else if ("trainingClass".equals(strToTest)) {
            // Training classes show a countdown while the start is still ahead, and otherwise the
            // plain guide.
            if (taskEn.getTo_begin_seconds() > 0) {
                String time = CourseMemoryFragment.formatDuration(taskEn.getTo_begin_seconds());
                tvGuid.setText(convertView.getContext().getString(R.string.to_train_begin_has_some_time) + time);
            } else {
                tvGuid.setText(taskEn.guid);
            }

        } else {
            tvGuid.setText(taskEn.guid);
        }
        // Every type except trainingClass gets its date appended after a space, even when the
        // course guide is hidden. Courses also copy the date into the second guide view.
        if (!"trainingClass".equals(strToTest)) {
            tvGuid.setText(tvGuid.getText().toString() + " " + taskEn.date);
            if ("course".equals(strToTest)) {
                tv_guid_2.setText(taskEn.date);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Calls unRegisterDataChange with the activity on each task in the current list. After clear
     * the list is empty, so this must run before clear to reach the tasks.
     */
    public void unregisterListeners() {
        for (int i = 0, N = tasks.size(); i < N; ++i) {
            HomeTaskEn taskEn = tasks.get(i);
            taskEn.unRegisterDataChange(activity);
        }
    }
}
