/*
 * Lists teaching content ten items per page, lets the user pick one, and hands it as a training
 * plan to SueTaskExecutorActivity. onCreate registers relationCallback and then requests page 1;
 * each response fills selectedItems, the same list that backs CourseListAdapter, and sets the
 * empty-state view. A tap marks one item with status 1 and every other item with 0; Next builds
 * publishPlan from the items with status 1 and launches the executor screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import app.adapter.CourseListAdapter;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.SimpleTaskEn;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachContentItemEn;
import com.jalvidor.base.ui.teacher.TrainingPlanPublishEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public final class MasterSueTaskActivity extends TitlebarActivity implements XListView.IXListViewListener {
    public static final int PAGE_SIZE = 10;
    private TextView nextStepView; //下一步
    private XListView listView; //课程列表
    private EmptyEmbeddedContainer emptyContainer;
    private CourseListAdapter adapter;
    private EditText searchEdit;
    private TextView selectedCourseView;

    /**
     * Holds every loaded item, not only chosen ones; the adapter shares this list, so changes
     * appear after notifyDataSetChanged.
     */
    private ArrayList<TeachContentItemEn> selectedItems = new ArrayList<>();

    //选中的课程数目
    private int selectedCount = 0;
    //课程列表页码
    private long pageNumber = 1;

    /**
     * Built on the first Next and reused, with its task list replaced each time.
     */
    private TrainingPlanPublishEn publishPlan;

    private ApiResponseRouter relationCallback = new ApiResponseRouter() {
        @Override
        public void respPostTeachContentList(boolean success, TeachContentEn data) {
            if (success) {
                if (data != null) {
                    if (data.getItems() != null) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        // Page 1 replaces the list; later pages append to it.
                        if (pageNumber == 1)
                            selectedItems.clear();
                        selectedItems.addAll(data.getItems());
                        adapter.notifyDataSetChanged();
                        // Passes true when a page brings fewer than 10 items (for example 7) and
                        // false for a full page of 10, which leaves room for another load.
                        listView.stopLoadMore(data.getItems().size() >= PAGE_SIZE ? false : true);
                        if (selectedItems.isEmpty())
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        // A success without an item list shows the retry view only if nothing is
                        // loaded yet; a null data object changes nothing.
                        if (selectedItems.isEmpty())
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                // On failure, items already loaded stay visible and loading more is stopped.
                if (selectedItems.isEmpty())
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                listView.stopLoadMore(true);
            }
        }
    };

    private void initData() {
        selectedCount = 0;
        updateSelectedCount();
    }

    public static void launch(Context activityContext) {
        Intent intent = new Intent(activityContext, MasterSueTaskActivity.class);
        activityContext.startActivity(intent);
    }

    private void refreshData() {
        ((RemoteDataManager) appRuntime.getManager(3)).
                getTeachingContentList(pageNumber, PAGE_SIZE);
    }

    private void setListeners() {
        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next requires a picked item; otherwise it shows a toast and does not navigate.
                if (selectedCount < 1) {
                    Toast.makeText(currentActivity, R.string.toast_choose_publish_plan, Toast.LENGTH_SHORT).show();
                    return;
                }
                buildPublishPlan();
                //选完任务后转到指定学员执行计划
                SueTaskExecutorActivity.launch(currentActivity, publishPlan);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks adapter item position-1 as picked and clears all others; for example,
                // tapping position 3 selects item index 2.
                int i = 1;
                for (; i <= adapter.getCount(); i++) {
                    TeachContentItemEn group = adapter.getItem(i - 1);
                    if (i == position) {
                        group.setStatue(1);
                        //将内容的选中修改成选中状态
                    } else {
                        group.setStatue(0);
                    }
                }
                selectedCount = 1;
                updateSelectedCount();
                adapter.notifyDataSetChanged();
                nextStepView.setSelected(selectedCount < 1 ? false : true);
            }
        });
    }


    private void buildPublishPlan() {
        if (publishPlan == null)
            publishPlan = new TrainingPlanPublishEn();
        List<SimpleTaskEn> taskList = new ArrayList<SimpleTaskEn>();
        // Only items with status 1 become tasks, which is at most one with the single-pick click
        // handler.
        for (int i = 0; i < selectedItems.size(); i++) {
            TeachContentItemEn currentSelectedItem = selectedItems.get(i);
            if (currentSelectedItem.getStatue() == 1) {
                SimpleTaskEn task = new SimpleTaskEn();
                task.setPlanId(currentSelectedItem.getId());
                task.setTask_type(currentSelectedItem.getType());
                task.setTask_name(currentSelectedItem.getName());
                taskList.add(task);
            }
        }
        publishPlan.setTasks(taskList);
    }

    private void updateSelectedCount() {
        // Fills the count into the selected_course format string.
        String str = String.format(getString(R.string.selected_course), selectedCount);
        selectedCourseView.setText(str + "");
    }

    protected void initView() {
        pageNumber = 1;
        nextStepView = (TextView) findViewById(R.id.tv_next_step);
        selectedCourseView = (TextView) findViewById(R.id.tv_selected_course);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container_sue_tasK);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        searchEdit = (EditText) findViewById(R.id.ed_search);
        searchEdit.setVisibility(View.GONE);
        listView = (XListView) findViewById(R.id.lv_list_course);
        listView.setXListViewListener(this);
        // Pull refresh and load more start disabled, so only page 1 loads unless something enables
        // them.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new CourseListAdapter(currentActivity, selectedItems);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_master_sue_task);
        setTitle(getString(R.string.sue_task));

        // Registered before refreshData so the first page's response is received.
        appRuntime.registerObserver(relationCallback);

        // Views are set up before the request and before initData, which writes to
        // selectedCourseView.
        initView();
        refreshData();
        initData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(relationCallback);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page, which the response appends.
        pageNumber++;
        refreshData();
    }

    @Override
    public void onRefresh() {
        // Goes back to page 1, whose response replaces the list.
        pageNumber = 1;
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }
}
