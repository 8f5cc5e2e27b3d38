/*
 * Shows a paged list of study plans, 20 per request, with pull-to-refresh, load-more, and a retry
 * from the empty view. loadData asks RemoteDataManager for page pageIndex, and planCallback,
 * registered in initData and unregistered in onDestroy, merges each answer into planList behind
 * planAdapter. pageIndex is the shared cursor: onRefresh and doRetry reset it to 1, and the
 * callback advances it after every page except an empty first one. The title comes from the
 * TITLENAME extra and survives recreation through the saved state.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.StudyPlanItem;
import com.jalvidor.ms.R;

import app.adapter.SuperPlanAdapter;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

public class StudySuperPlanActivity extends TitlebarActivity implements XListView.IXListViewListener, EmptyEmbeddedContainer.EmptyRetryListener {

    public static final String TITLENAME = "titlename";
    private XListView planListView;
    private ArrayList<StudyPlanItem> planList = new ArrayList<>();
    private SuperPlanAdapter planAdapter = null;
    private EmptyEmbeddedContainer emptyContainer;
    private int pageIndex = 1;
    private String planTitleName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_study_plan);
        bindViews();
        initData();

        if (!TextUtils.isEmpty(planTitleName)) {
            setTitle(planTitleName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(planCallback);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        // Saved so the title survives recreation; onRestoreData reads it back.
        outState.putString(TITLENAME, planTitleName);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        planTitleName = intent.getStringExtra(TITLENAME);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        planTitleName = savedInstanceState.getString(TITLENAME);
    }

    private void bindViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        planListView = (XListView) findViewById(R.id.lv_new_study_plan);
    }

    private ApiResponseRouter planCallback = new ApiResponseRouter() {
        @Override
        public void respGetSuperPlanList(boolean respSuc, ApiResponse<List<StudyPlanItem>> resp) {
            // Both indicators are stopped first, whatever the outcome.
            planListView.stopRefresh();
            planListView.stopLoadMore();
            // Page 1 replaces the list, so a refresh or retry does not append to the old rows.
            if (pageIndex == 1) {
                planList.clear();
            }
            if (resp != null) {
                List<StudyPlanItem> newList = resp.data;
                planList.addAll(newList);

                // An empty first page shows the no-data view and keeps pageIndex at 1; any other
                // answer, even an empty later page, advances pageIndex.
                if (newList.size() == 0 && pageIndex == 1) { // 第一页没有数据，显示空页面
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else { // 其它分页正常显示
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    pageIndex++;
                }
                planAdapter.notifyDataSetChanged();
                // A page with fewer than 20 items ends paging; for example, 20 items leave
                // load-more on and 7 switch it off.
                planListView.setNoMoreData(newList.size() >= 20 ? false : true);
            } else {
                // With no response, later pages keep the rows already shown.
                if (pageIndex == 1) { // 第一页没有数据，显示空页面
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
        }
    };

    private void initData() {
        emptyContainer.setEmptyInterface(this);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        planListView.setXListViewListener(this);
        planAdapter = new SuperPlanAdapter(this, planList);
        planListView.setAdapter(planAdapter);
        planListView.setPullLoadEnable(true);
        planListView.setPullRefreshEnable(true);
        // Load-more stays off until the first answer shows whether a full page came back.
        planListView.setNoMoreData(true);
        appRuntime.registerObserver(planCallback);
        loadData();
    }

    private void loadData() {
        RemoteDataManager dataManager = (RemoteDataManager) appRuntime.getManager(3);
        // The page size of 20 here must match the full-page check in planCallback.
        dataManager.loadSuperPlanList(pageIndex, 20);
    }


    public static void launch(Context context, String titleName) {
        Intent intent = new Intent(context, StudySuperPlanActivity.class);
        intent.putExtra(TITLENAME, titleName);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void doRetry() {
        pageIndex = 1;
        loadData();
    }
}
