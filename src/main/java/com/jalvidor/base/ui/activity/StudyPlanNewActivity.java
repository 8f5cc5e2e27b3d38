/*
 * Shows a study-plan list paged 20 rows at a time, loaded through RemoteDataManager and answered
 * by newCallback. pageIndex is the next page to fetch: refresh and retry reset it to 1, load-more
 * reuses it, and the callback advances it after each page that is not an empty first page. Page 1
 * replaces the rows, later pages append to newPlanItems, the list given to the adapter, and
 * notifyDataSetChanged redraws it. initViews looks up the views before initData wires them.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.adapter.TaskPlanAdapter;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.PlanItem;
import com.jalvidor.base.ui.entity.ShowCompleteList;
import com.jalvidor.ms.R;

import java.util.ArrayList;

public class StudyPlanNewActivity extends TitlebarActivity implements XListView.IXListViewListener,
        EmptyEmbeddedContainer.EmptyRetryListener{
    private XListView newListView;
    private TaskPlanAdapter newAdapter = null;
    private ArrayList<PlanItem> newPlanItems = new ArrayList<>();
    /**
     * Next page to request, starting at 1.
     */
    private int pageIndex = 1;
    private EmptyEmbeddedContainer emptyContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_study_plan);
        setTitle(R.string.task_detail_plan);
        initViews();
        initData();
    }

    private void initData() {
        // Load-more starts stopped until the first reply shows whether more pages exist. The
        // observer is registered before loadData so that reply is received.
        emptyContainer.setEmptyInterface(this);
        newListView.setXListViewListener(this);
        newAdapter = new TaskPlanAdapter(this,newPlanItems);
        newListView.setAdapter(newAdapter);
        newListView.setPullLoadEnable(true);
        newListView.setPullRefreshEnable(true);
        newListView.stopLoadMore(true);
        appRuntime.registerObserver(newCallback);
        loadData();
    }

    public static void launch(Context activity) {
        Intent i = new Intent(activity, StudyPlanNewActivity.class);
        activity.startActivity(i);
    }

    private void loadData(){
        ((RemoteDataManager) appRuntime.getManager(3)).getStudyArrangeOptimizedList(pageIndex,20,true);
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        newListView = (XListView)findViewById(R.id.lv_new_study_plan);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(newCallback);
    }

    @Override
    public void doRetry() {
        pageIndex = 1;
        loadData();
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

    private ApiResponseRouter newCallback = new ApiResponseRouter() {
        @Override
        public void respHomeStudyPlanNew(boolean ok, ShowCompleteList result) {
            if (!result.hasShowComplete) {
                return;
            }
            if(pageIndex==1){
                newPlanItems.clear();
            }
            ArrayList<PlanItem> list = result.list;
            newPlanItems.addAll(list);
            if(list.size() == 0 && pageIndex == 1){
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }else{
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                pageIndex++;
            }
            newAdapter.notifyDataSetChanged();
            newListView.stopLoadMore(list.size() < 20);
        }
    };

}
