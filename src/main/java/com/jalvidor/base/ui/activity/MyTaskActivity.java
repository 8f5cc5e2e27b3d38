/*
 * Lists the user's tasks in a pull-to-refresh list, with an empty-state container switching
 * between loading, no-data and retry views. pageIndex is the next page to ask for: onRefresh
 * resets it to 1, loadTasks always requests it, and the response handler advances it after a
 * successful load, so onLoadMore only has to call loadTasks. taskListener is registered in
 * onCreate, removed in onDestroy, and also refreshes the list when a training detail response
 * arrives with isEdit set. Tapping an expired, unclicked, unfinished task shows a dialog first,
 * whose confirm button opens the detail and then sends the plan id to confirmPlanInvalid; every
 * other task opens directly.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;

import app.course.study.StudyStatusHolder;
import app.course.study.ValidTimeHolder;

import java.util.ArrayList;
import java.util.List;

import app.helper.MessageDialog;

public class MyTaskActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView                   listView;

    private EmptyEmbeddedContainer      emptyContainer;

    private ArrayList<TaskEn>           tasks = new ArrayList<TaskEn>();

    private TaskAdapter                 adapter;

    /**
     * Next page to request, not the last one loaded; only the response handler advances it.
     */
    private int                         pageIndex = 1;

    private ApiResponseRouter           taskListener = new ApiResponseRouter() {

                                                         @Override
                                                         public void respGetTrainDetail(boolean success,
                                                                 TrainingCourseEn trainingCourseEn, boolean isEdit,
                                                                 String data) {
                                                             // Only edits cause a reload, and that reload starts
                                                             // again from page 1.
                                                             if (isEdit) {
                                                                 onRefresh();
                                                             }
                                                         }

                                                         @Override
                                                         public void respGetMyTaskList(boolean success, ArrayList<TaskEn> taskList) {
                                                             if (success) {
                                                                 if (taskList != null) {
                                                                     // Set to normal first, then overwritten with the
                                                                     // no-data view below if nothing is held after the
                                                                     // merge.
                                                                     emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                                                                     if (pageIndex == 1) {
                                                                         tasks.clear();
                                                                     }
                                                                     tasks.addAll(taskList);
                                                                     adapter.notifyDataSetChanged();
                                                                     // Passes true when fewer than 20 tasks arrive, e.g.
                                                                     // 8 gives true and 20 gives false.
                                                                     listView.stopLoadMore(taskList.size() < 20);
                                                                     if (tasks.isEmpty()) {
                                                                         emptyContainer
                                                                                 .setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                                                                     } else {
                                                                         // Advances whenever the accumulated list is
                                                                         // non-empty, e.g. a first page of 20 tasks moves
                                                                         // pageIndex from 1 to 2 for the next load.
                                                                         pageIndex += 1;
                                                                     }
                                                                 } else {
                                                                     // A successful call with a null list keeps any tasks
                                                                     // shown and switches to the retry view only when
                                                                     // there are none.
                                                                     if (tasks.isEmpty()) {
                                                                         emptyContainer
                                                                                 .setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                                                                     }
                                                                 }

                                                             } else {
                                                                 if (tasks.isEmpty()) {
                                                                     emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                                                                 }
                                                                 // pageIndex is left unchanged on failure, so the
                                                                 // next load asks for the same page again.
                                                                 listView.stopLoadMore(true);
                                                             }
                                                         }
                                                     };

    /**
     * 查看任务详情
     */
    private void openTaskDetail(TaskEn task) {
        // A null task is ignored; only the categories "trainingClass" and "microCourse" open a
        // screen, and any other category does nothing.
        if (task != null) {
            if ("trainingClass".equals(task.plan_category)) {
                // The plan id is turned into a string by concatenation before being passed on.
                TrainingCourseDetailActivity.launcher(MyTaskActivity.this, task.plan_id + "");
            } else if ("microCourse".equals(task.plan_category)) {
                TaskDetailActivity.launcher(MyTaskActivity.this, task.plan_id + "");

            }
        }
    }

    private void loadTasks() {
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.getTopTasks(pageIndex);
    }

    private void resetTaskPlan(long planId) {
        // Reaches manager 3 through the application's runtime rather than the appRuntime field.
        RemoteDataManager manager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime()
                .getManager(3);
        manager.confirmPlanInvalid(planId);
    }

    protected void initView() {
        pageIndex = 1;
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Retry reloads pageIndex as it stands, without resetting it to 1.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                loadTasks();
            }
        });
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one ahead of the list, so position 1 reads tasks.get(0).
                final TaskEn task = tasks.get(position - 1);
                // All three conditions must hold for the dialog; a finished or already clicked
                // task opens straight away even if invalid.
                if (task.valid_status.equals("invalid") && !task.valid_click && !task.is_finished) {
                    MessageDialog.showMessageWithListener(currentActivity,
                            currentActivity.getString(R.string.honey_hint), currentActivity
                                    .getString(R.string.task_expire) + "！", currentActivity.getString(R.string.okay),
                            new MessageDialog.ButtonClickListener() {

                                @Override
                                public void onClick(MessageDialog dialog, View view) {
                                    // The detail screen is opened first, then the plan id is
                                    // passed to confirmPlanInvalid.
                                    openTaskDetail(task);
                                    resetTaskPlan(task.plan_id);

                                }
                            });
                } else {
                    openTaskDetail(task);
                }

            }
        });
        // The adapter is built on tasks; the listener changes tasks and then only calls
        // notifyDataSetChanged.
        adapter = new TaskAdapter(tasks);
        listView.setAdapter(adapter);
        // Stays on the loading view until the first task response switches it.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        setTitle(getString(R.string.text_my_task));
        // Registered before initView and before onResume triggers the first load, so no response
        // can be missed.
        appRuntime.registerObserver(taskListener);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(taskListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onStartPullDown() {
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadTasks();
    }

    @Override
    public void onLoadMore() {
        // Requests pageIndex as already advanced by the last successful response.
        loadTasks();
    }

    private class TaskAdapter extends BaseListAdapter<TaskEn> {

        public TaskAdapter(List<TaskEn> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_my_task_adapter;
        }

        /**
         * Empty or null values become "0"; the whole text gets one fully opaque colour span, e.g.
         * "15" is coloured over its two characters.
         */
        private SpannableString createRewardText(String value) {
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            SpannableString str = new SpannableString(value);
            ForegroundColorSpan span = new ForegroundColorSpan(0xfffc8108);
            str.setSpan(span, 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return str;
        }

        @Override
        protected void bindView(ViewHolder holder, TaskEn vo, int position) {
            holder.getTextView(R.id.task_name).setText(vo.plan_name);
            TextView reward1 = holder.getTextView(R.id.reward_1);
            reward1.setText(createRewardText(vo.experience));
            // Text appended after an exclusive-exclusive span is not covered by it, so only the
            // number is coloured and the label keeps the default colour.
            reward1.append(" " + holder.getRootView().getResources().getString(R.string.experience));
            TextView reward2 = holder.getTextView(R.id.reward_2);
            reward2.setText(createRewardText(vo.gold));
            reward2.append(" " + holder.getRootView().getResources().getString(R.string.text_gold));

            ImageView topCourseIv = holder.getImageView(R.id.iv_top_course);
            // Only the exact string "1" shows the icon; null or any other value hides it, and both
            // branches set visibility so the row reflects only this item.
            if ("1".equals(vo.is_set_top)) {
                topCourseIv.setVisibility(View.VISIBLE);
            } else {
                topCourseIv.setVisibility(View.GONE);
            }

            // New helper objects are built on every bind over the same row layout, one for study
            // status and one for the validity time.
            StudyStatusHolder statusHolder = new StudyStatusHolder(holder.getView(R.id.layout_list_item));
            statusHolder.bindValidStatus(getApplicationContext(), vo, true);
            ValidTimeHolder timeHp = new ValidTimeHolder(holder.getView(R.id.layout_list_item));
            timeHp.bindValidTime(vo);
        }

    }
}
