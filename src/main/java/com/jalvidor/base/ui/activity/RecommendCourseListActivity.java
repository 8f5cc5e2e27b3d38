/*
 * Lists either newest or all optional courses, chosen by an integer type extra, with
 * pull-to-refresh and page-by-page loading. onResolveIntent reads the type and registers
 * courseListener; onCreate sets the title and initView shows the loading state and requests the
 * current page. A successful list response goes through appendCourses, which replaces the list on
 * page 1, appends otherwise and advances page; a failure shows the retry state only when nothing
 * is loaded yet.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.adapter.CommonCourseAdapter;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendCourseListActivity extends TitlebarActivity implements XListView.IXListViewListener {
    /**
     * Key for both the intent extra and the saved state.
     */
    public static final String TYPE_KEY = "type";
    /**
     * Zero is never a valid type: onResolveIntent finishes the activity when the extra is missing
     * or 0.
     */
    public final static int TYPE_NEWEST = 1;
    public final static int TYPE_ALL = 2;

    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;

    private CommonCourseAdapter courseAdapter;
    private ArrayList<CommonCourseEn> courses = new ArrayList<>();
    private int courseType;
    /**
     * Next page to request, starting at 1; refresh and empty results set it back to 1.
     */
    private int page = 1;

    public static void launcher(Context context, int type) {
        Intent intent = new Intent(context, RecommendCourseListActivity.class);
        intent.putExtra(TYPE_KEY, type);
        context.startActivity(intent);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        this.courseType = intent.getIntExtra(TYPE_KEY, 0);
        if (this.courseType == 0) {
            finish();
        }
        appRuntime.registerObserver(courseListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        // Any other type keeps the default title.
        if (courseType == TYPE_NEWEST) {
            setTitle(R.string.text_last_new);
        } else if (courseType == TYPE_ALL) {
            setTitle(R.string.all_course);
        }
        initView();
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        this.courseType = savedInstanceState.getInt(TYPE_KEY);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putInt(TYPE_KEY, this.courseType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(courseListener);
    }

    private void initData() {
        // Requests the current page for the chosen type; any other type sends no request.
        if (courseType == TYPE_NEWEST) {
            ((RemoteDataManager) appRuntime.getManager(3)).getNewestOptionalCourses(page);
        } else if (courseType == TYPE_ALL) {
            ((RemoteDataManager) appRuntime.getManager(3)).getOptionalCourseList(page);
        }
    }

    private void initView() {
        emptyContainer = (EmptyEmbeddedContainer) this.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                initData();
            }
        });
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        courseAdapter = new CommonCourseAdapter(courses);
        listView.setAdapter(courseAdapter);
        // The loading state shows until a list response sets the normal state.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        initData();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes appendCourses clear the old list before adding the result.
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Requests the current page unchanged, since appendCourses already moved page forward
        // after the last success.
        initData();
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    private ApiResponseRouter courseListener = new ApiResponseRouter() {
        @Override
        public void respGetRecommendCourseAllList(boolean success, List<CommonCourseEn> courses) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                appendCourses(courses);
            } else {
                // Uses the same 20-item threshold as appendCourses; with nothing loaded yet, the
                // retry state appears and its doRetry requests the same page again.
                listView.stopLoadMore(RecommendCourseListActivity.this.courses.size() < 20);
                if (RecommendCourseListActivity.this.courses.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void respGetRecommendCourseNewestList(boolean success, List<CommonCourseEn> courses) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                appendCourses(courses);
            } else {
                listView.stopLoadMore(RecommendCourseListActivity.this.courses.size() < 20);
                if (RecommendCourseListActivity.this.courses.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void respGetTrainDetail(boolean success, TrainingCourseEn data, boolean canJoinStudy, String message) {
            if (canJoinStudy) {
                // A training detail that allows joining study reloads from page 1.
                onRefresh();
            }
        }
    };

    /**
     * A null list changes nothing here. Example: page 1 returns 20 items, so the list holds 20 and
     * page becomes 2; page 2 returns 5, so the list holds 25, stopLoadMore gets true and page
     * becomes 3. An empty page-1 result keeps page at 1 and shows the no-data state.
     */
    private void appendCourses(List<CommonCourseEn> courses) {
        if (courses != null) {
            if (page == 1) {
                //当且仅当准备刷第一页才清空缓存
                this.courses.clear();
            }
            this.courses.addAll(courses);
            listView.stopLoadMore(courses.size() < 20);
            courseAdapter.notifyDataSetChanged();
            if (this.courses.isEmpty()) {
                page = 1;
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            } else {
                page++;
            }
        }
    }
}
