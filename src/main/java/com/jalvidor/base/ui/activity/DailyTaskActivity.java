/*
 * Shows the user's daily tasks in a pull-to-refresh list and lets them claim rewards one by one or
 * all at once. Each load goes through UserRequestManager.listEverydayTasks(); the result reaches
 * taskListener, which appRuntime notifies. taskList is shared with DailyTaskAdapter, so updates
 * replace its contents in place and then notify the adapter. A load runs on each resume, each
 * pull-down and each retry tap on the empty view. The title-bar action gathers every task whose
 * action is 4 and passes them to the adapter to claim.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.adapter.DailyTaskAdapter;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TaskRewardInfo;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.helper.OnFeedbackClickListener;

public class DailyTaskActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private DailyTaskAdapter adapter;
    private List<TaskRewardInfo> taskList;
    private DataSetObserver dataSetObserver;

    /**
     * Registered in onCreate and removed in onDestroy; it keeps the list, the empty view and the
     * pull-refresh state in step with each response.
     */
    private ResponseDispatcher taskListener = new ResponseDispatcher() {
        @Override
        public void onTaskList(boolean isSuccess, ArrayList<TaskRewardInfo> data) {
            if (isSuccess) {
                // A successful reply with null data keeps the current list, and the empty state is
                // still chosen from its size.
                if (data != null) {
                    taskList.clear();
                    taskList.addAll(data);
                    adapter.notifyDataSetChanged();
                }
                if (taskList.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }

                listView.stopRefresh();
            } else {
                // On failure the pull refresh is stopped and the retry view is shown.
                listView.stopRefresh();
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void onSignin(boolean isSuccess, boolean bReward, TaskRewardInfo taskRewardInfo) {
            // Wraps the single sign-in reward in an ApiResponse so it goes through the same
            // handleTaskReward path as claimed welfare rewards; sign-ins that report bReward are
            // not handled here.
            if (isSuccess && !bReward) {

                List<TaskRewardInfo> dataList = new ArrayList<>();
                dataList.clear();
                dataList.add(taskRewardInfo);
                ApiResponse<List<TaskRewardInfo>> baseCoinResult = new ApiResponse<>();
                baseCoinResult.data = dataList;
                adapter.handleTaskReward(DailyTaskActivity.this, baseCoinResult, listView);
            }
        }

        @Override
        public void onWelfareTaken(boolean isSuccess, ApiResponse<List<TaskRewardInfo>> baseCoinResult) {
            if (isSuccess) {
                adapter.handleTaskReward(DailyTaskActivity.this, baseCoinResult, listView);
            }
        }

    };

    private void initView() {
        setTitle(getString(R.string.daily_task));
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, getString(R.string.take_all));
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new DailyTaskAdapter(taskList);
        // Switches to the no-data view whenever an adapter change leaves the list empty; it never
        // switches back, which onTaskList does on the next load.
        this.dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (emptyContainer != null && taskList != null) {
                    if (taskList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                }
            }
        };
        adapter.registerDataSetObserver(dataSetObserver);
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                requestTaskData();
            }
        });

        emptyContainer.setEmptyIconAndText(R.drawable.icon_no_task, getString(R.string.empty_no_task));
        // The loading view stays up until the first response arrives from the request made in
        // onResume.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                if (taskList.size() == 0) {
                    Toast.makeText(DailyTaskActivity.this, getString(R.string.nothing_to_take), Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<TaskRewardInfo> submitDataList = new ArrayList<>();
                    TaskRewardInfo taskItem;
                    // Each task's list index is written to pos before filtering, so submitted
                    // items keep their position; for example, actions [4, 1, 4] submit the tasks
                    // at pos 0 and 2.
                    for (int i = 0; i < taskList.size(); i++) {
                        taskItem = taskList.get(i);
                        taskItem.pos = i;
                        if (4 == taskItem.action) {
                            submitDataList.add(taskItem);
                        }
                    }
                    if (submitDataList.size() > 0) {
                        adapter.updateTaskList(submitDataList);
                    } else {
                        Toast.makeText(DailyTaskActivity.this, getString(R.string.nothing_to_take), Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning true in both branches marks the click as handled.
                return true;
            }
        });
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, DailyTaskActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_task);
        if (UserInfo2.getInstance(this) == null) { // 若没有用户登录，则退出
            finish();
        }
        // The observer is registered before taskList exists; taskList must still be created before
        // initView, which builds the adapter around it.
        appRuntime.registerObserver(taskListener);
        taskList = new ArrayList<>();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataSetObserver != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        appRuntime.unregisterObserver(taskListener);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        requestTaskData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is requested here instead of in onCreate, so returning to the screen always reloads
        // the list.
        requestTaskData();
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    public void requestTaskData() {
        UserRequestManager userDataManager = (UserRequestManager) appRuntime.getManager(1);
        userDataManager.listEverydayTasks();
    }
}
