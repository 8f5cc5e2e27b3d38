/*
 * Represents one home-screen task, such as a course, exam or training class, whose countdown can
 * change how it looks. registerDataChange attaches the task to TaskManager under getKey, but only
 * while it has seconds left before it starts or before it ends. Each timeMinus tick first spends
 * to_begin_seconds, then to_expire_seconds. After both are used up, every tick marks the task
 * failed, and every tick reports the task to the TaskChangeListener. unRegisterDataChange removes
 * it by the same key, so the key must not change in between.
 */
package com.jalvidor.base.ui.home.entity;

import android.app.Activity;

import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.ValidEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import timer.TaskManager;

/**
 * 【首页】用户当前或即将学习的课程内容 对应的数据结构
 */
public class HomeTaskEn extends ValidEn implements TaskManager.TimeListener {
    public static final String ITEM_TYPE_COURSE = "course";
    public static final String ITEM_TYPE_EXAM = "exam";
    public static final String ITEM_TYPE_TRAINING = "trainingClass";
    public static final String ITEM_TYPE_SOLUTION = "solution";
    public static final String ITEM_TYPE_QUIZ = "quiz";
    public static final String ITEM_TYPE_OFFLINECLASS = "offlineClass";   //线下培训

    public static final String TASK_SOURCE_PERSONAL = "personal"; // 自选任务
    public static final String TASK_SOURCE_ELECTIVE = "elective"; // 选修
    public static final String TASK_SOURCE_EXCHANGE = "exchange"; // 修学分
    public static final String TASK_SOURCE_TRAINING = "training"; // 必修

    public static final int PASS_STATE_DOING = 1; //完成中
    public static final int PASS_STATE_DONE = 2; //已完成
    public static final int PASS_STATE_FAILED = 4; //未通过



    public int item_id;
    public String item_name;
    public String item_img_url;
    public String item_type;    // 任务类型
    public String guid;         // 任务副标题
    public String date;         // 培训班 培训时间
    public String guid_access_pass_num;         // 考试及格线
    public String guid_praise_count;         // 点赞
    public String solution_id;
    public String task_source;  // HomeTaskEn.TASK_SOURCE_ 来源 task_source（"personal"-自选任务, "elective"-选修, "training"-必修, "exchange"-修学分）
    public boolean is_new;      // 是否为新任务

    public String action_type; // 前端 根据action_type 显示打卡 - sign
    public String start_time;
    public String end_time;
    public HomeProgressEn speed_progress_info;  // 首页学习进度 服务器返回

    public boolean is_fail;

    /**
     * Package-private counters; timeMinus lowers them by exactly one per call.
     */
    int to_begin_seconds;       // 距离开始时间
    int to_expire_seconds;      // 距离结束时间
    /**
     * Holds one of the PASS_STATE_ values.
     */
    int pass_state;  // 已完成，完成中，未通过

    private Plan plan;

    /**
     * Set by registerDataChange. timeMinus calls it without a null check, so it must be set before
     * the first tick arrives.
     */
    TaskChangeListener mHomeTaskInterface;

    public interface TaskChangeListener {
        void onTaskChanged(HomeTaskEn homeTaskEn);
    }

    public boolean is_elective; // true 是选修 false 必修


    public String getAction_type() {
        return action_type;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getGuid() {
        return guid;
    }

    public int getItem_id() {
        return item_id;
    }

    public String getItem_img_url() {
        return item_img_url;
    }

    public String getItem_name() {
        return item_name;
    }


    /**
     * Concatenates as text, so item_id 12, type "exam" and plan id 7 give "12exam7". Both register
     * and unregister use this key, so changing the id, type or plan in between leaves the old
     * listener in place.
     */
    public String getKey() {
        return item_id + item_type + getPlan().getId();
    }


    public int getPass_state() {
        return pass_state;
    }

    /**
     * Creates an empty Plan on first use, so getKey never dereferences null.
     */
    public Plan getPlan() {
        if (plan == null) {
            plan = new Plan();
        }
        return plan;
    }


    public String getStart_time() {
        return start_time;
    }

    public int getTo_begin_seconds() {
        return to_begin_seconds;
    }

    public int getTo_expire_seconds() {
        return to_expire_seconds;
    }


    public void registerDataChange(Activity activity, TaskChangeListener homeTaskInterface) {
        // Only a task with time left joins the timer. Otherwise any listener already stored under
        // this key is removed.
        if (getTo_begin_seconds() > 0 || getTo_expire_seconds() > 0) {
            // Starts the shared timer before adding this task's listener.
            TaskManager.getInstance(activity).startTimer();
            TaskManager.getInstance(activity).addTimeListener(getKey(), this);
            if (mHomeTaskInterface != homeTaskInterface) mHomeTaskInterface = homeTaskInterface;
        } else {
            unRegisterDataChange(activity);
        }
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public void setItem_img_url(String item_img_url) {
        this.item_img_url = item_img_url;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setPass_state(int pass_state) {
        this.pass_state = pass_state;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }


    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTo_begin_seconds(int to_begin_seconds) {
        this.to_begin_seconds = to_begin_seconds;
    }

    public void setTo_expire_seconds(int to_expire_seconds) {
        this.to_expire_seconds = to_expire_seconds;
    }

    @Override
    public void timeMinus(long millis) {
        if (to_begin_seconds > 0) {
            to_begin_seconds--;
        } else if (to_expire_seconds > 0) {
            to_expire_seconds--;
        } else {
            // Course tasks and the final fallback get the same retry text. A training task instead
            // switches action_type to "sign" and keeps its guid. All three branches set
            // PASS_STATE_FAILED.
            if (ITEM_TYPE_COURSE.equals(item_type)) {
                setGuid(BaseApplication.getInstance().getString(R.string.pity_retry_challenge));
                setPass_state(PASS_STATE_FAILED);
            } else if (ITEM_TYPE_TRAINING.equals(item_type)) {
                action_type = "sign";
                setPass_state(PASS_STATE_FAILED);
            } else {
                setGuid(BaseApplication.getInstance().getString(R.string.pity_retry_challenge));
                setPass_state(PASS_STATE_FAILED);
            }
        }
        // Fires on every tick, including every repeat after failure, until the task is
        // unregistered.
        mHomeTaskInterface.onTaskChanged(this);
    }

    public void unRegisterDataChange(Activity activity) {
        // Removes by the current getKey, which must still equal the key used when registering.
        TaskManager.getInstance(activity).removeTimeListener(getKey());
    }
}
