/*
 * Shows a list of course labels and opens the label's search results when a row is tapped.
 * onCreate registers courseListener, then initViews builds LabelAdapter over the labels list,
 * shows the loading state and requests the current page with 20 items. Tapping a row passes the
 * label's id as a string and its name to RecommendLabelSearchResultActivity.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseLabelItem;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程库课程标签搜索页面
 */
public class RecommendLabelSearchActivity extends TitlebarActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    /**
     * Page number sent with each label request; nothing in this class changes it from 1.
     */
    private int page = 1;

    /**
     * Binds only each label's name into the row's text view.
     */
    private static class LabelAdapter extends BaseListAdapter<CourseLabelItem> {

        public LabelAdapter(List<CourseLabelItem> items) {
            super(items);
        }

        @Override
        protected void bindView(ViewHolder viewHolder, CourseLabelItem item, int position) {

            viewHolder.getTextView(R.id.opencourse_label).setText(item.name);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.course_label_list_item;
        }

    }

    private LabelAdapter labelAdapter;

    /**
     * The adapter is built over this list, so changes to it show up after the adapter is notified.
     */
    private ArrayList<CourseLabelItem> labels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lp_course_list_act);
        setTitle(R.string.text_search_label);
        appRuntime.registerObserver(courseListener);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        appRuntime.unregisterObserver(courseListener);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.x_lv_course_list);

        emptyContainer = (EmptyEmbeddedContainer) this.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                requestData();
            }
        });
        labelAdapter = new LabelAdapter(labels);
        listView.setAdapter(labelAdapter);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(false);
        // Both pull gestures are off, which matches the empty onRefresh and onStartPullDown.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The position is reduced by one before lookup, so position 1 maps to the first label in
        // the adapter.
        CourseLabelItem item = labelAdapter.getItem(i - 1);
        RecommendLabelSearchResultActivity.launch(this, "" + item.id, item.name);
    }

    @Override
    public void onLoadMore() {
        requestData();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Requests the current page with 20 labels per page; retry and load-more both call it.
     */
    public void requestData() {
        ((RemoteDataManager) appRuntime.getManager(3)).getOptionalCourseClassList(page, 20);
    }

    @Override
    public void onStartPullDown() {

    }

    private ApiResponseRouter courseListener = new ApiResponseRouter() {
    };
}
