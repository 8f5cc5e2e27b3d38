/*
 * Renders the home page's task list card. loadTasks first shows the tasks cached in preferences
 * under study_arrange, then asks studyManager for a fresh list. onTasksResult either replaces the
 * list or, on failure, toasts a timeout and hides it. showTasks is the single render path: it
 * copies at most maxCount items into the tasks list, toggles the empty text and the list, and
 * sizes the ListView to its rows before adding height for wrapped lines. tasks is created in
 * initData and handed to the adapter in initViews, so the card and the adapter share one list that
 * setMaxCount can trim in place.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.StudyPlanActivity;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.gensee.fastsdk.util.GenseeUtils;

import app.adapter.HomeTaskAdapter;
import app.helper.PrefStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 老版本学习任务 —— 学习安排
 */
public class HomeStudyPlanCard extends HomeModule {

    private ListView planListView;
    private TextView emptyView;

    private HomeTaskAdapter adapter;
    private List<HomeTaskEn> tasks;

    /**
     * Upper bound on displayed tasks; zero or less means no limit when rendering, and loadTasks
     * resets it to zero.
     */
    private int maxCount;

    public HomeStudyPlanCard(Activity context, View contentView) {
        super(context, contentView);
    }

    /**
     * 列表项文字超过一行时，按多出的行数修正ListView高度。
     */
    private void adjustHeightForWrappedText(ViewGroup.LayoutParams planParams) {
        // 查找“学习安排”是否有超过一行的
        int corrective = 0;
        // Only the child views the ListView currently holds are counted; each visible tv_guid adds
        // its line count minus one, so single-line items add nothing.
        for (int i = 0; i < planListView.getChildCount(); i++) {
            TextView tvGuid = planListView.getChildAt(i).findViewById(R.id.tv_guid);
            if (tvGuid.getVisibility() == View.VISIBLE) {
                corrective += ((TextView) planListView.getChildAt(i).findViewById(R.id.tv_guid)).getLineCount() - 1;
            }
        }

        // Each extra line adds dip2px(12) on top of the current height; for example, items
        // wrapping to 3 and 2 lines give corrective 3, so the height grows by three times
        // dip2px(12).
        planParams.height =  planListView.getLayoutParams().height + corrective * (EnvironmentUtils.dip2px(12));
        planListView.setLayoutParams(planParams);
    }

    /**
     * 显示学习任务列表
     */
    private void showTasks(ArrayList<HomeTaskEn> res) {
        // The list is cleared rather than replaced because the adapter holds this same list
        // object; a null input therefore renders as empty.
        this.tasks.clear();

        // 首页限制了学习安排最大显示个数
        if (res != null) {
            // With maxCount 3 and 5 results, only the first three are copied; with maxCount 0 all
            // five are copied.
            if (maxCount > 0 && res.size() > maxCount) {
                this.tasks.addAll(res.subList(0, maxCount));
            } else {
                this.tasks.addAll(res);
            }
        }

        int showSize = tasks.size();
        // In the empty case the list area is hidden and the empty text is shown; the adapter is
        // still notified so that it drops the rows it had.
        if (showSize == 0) {
            hide();
            emptyView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            return;
        }

        emptyView.setVisibility(View.GONE);
        show();

        adapter.setTasks(tasks);
        planListView.setFocusable(false);
        adapter.notifyDataSetChanged();
        ViewGroup.LayoutParams layoutParams = planListView.getLayoutParams();
        planListView.setLayoutParams(layoutParams);
        // The height is first fitted to showSize rows; adjustHeightForWrappedText then reads that
        // height and adds to it, so the two calls must stay in this order.
        GenseeUtils.setListViewHeightBasedOnChildren(planListView, showSize);
        adjustHeightForWrappedText(layoutParams);
    }

    @Override
    protected void hide() {
        rootView.findViewById(R.id.ll_study_arrange).setBackgroundResource(R.drawable.bg_home_module_card);
        rootView.findViewById(R.id.lv_study_plan).setVisibility(View.GONE);
    }

    @Override
    protected void bindListeners() {
        rootView.findViewById(R.id.tv_course_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudyPlanActivity.launch(activity);
            }
        });
    }

    @Override
    protected void initData() {
        tasks = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        super.initViews();
        planListView = rootView.findViewById(R.id.lv_study_plan);
        emptyView = rootView.findViewById(R.id.tv_plan_empty);
        emptyView.setText(R.string.study_plan_empty);
        LinearLayout linearLayout = rootView.findViewById(R.id.ll_task_layout_empty);
        adapter = new HomeTaskAdapter(activity, tasks);
        planListView.setAdapter(adapter);
        rootView.findViewById(R.id.tv_plan_more).setVisibility(View.GONE);
    }

    @Override
    protected void show() {
        rootView.findViewById(R.id.ll_study_arrange).setBackgroundResource(0);
        rootView.findViewById(R.id.lv_study_plan).setVisibility(View.VISIBLE);
    }

    public void loadTasks() {
        // 每次加载前，先读取缓存显示
        String tasksStr = PrefStore.getInstance().getTenantString("study_arrange", null);
        ArrayList<HomeTaskEn> cacheList = null;
        if (tasksStr != null) {
            cacheList = new ArrayList<>(GsonUtil.fromJson2List(tasksStr, HomeTaskEn.class));
        }
        // The cached list is rendered without any limit until setMaxCount is called again.
        maxCount = 0;
        showTasks(cacheList);
        studyManager.getStudyArrangeList(false, 1, 10);
    }

    public void onTasksResult(boolean success, ArrayList<HomeTaskEn> entries) {
        if (success) {
            // A failure hides the list area shown from the cache, but the cached items stay in
            // tasks.
            showTasks(entries);
        } else {
            ToastUtil.showToast(activity, R.string.network_timeout);
            hide();
        }
    }

    public void setMaxCount(int count) {
        this.maxCount = count;

        // Trims the list in place through a subList view: setMaxCount(2) with four tasks removes
        // indexes 2 and 3, and setMaxCount(0) removes every task.
        if (tasks.size() > 0 && maxCount < tasks.size()) {
            tasks.subList(maxCount, tasks.size()).clear();
            adapter.notifyDataSetChanged();
            ViewGroup.LayoutParams planParams = planListView.getLayoutParams();
            planListView.setLayoutParams(planParams);
            GenseeUtils.setListViewHeightBasedOnChildren(planListView, tasks.size());
        }
    }
}
