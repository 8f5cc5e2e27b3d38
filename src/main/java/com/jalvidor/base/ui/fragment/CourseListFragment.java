/*
 * Shows a paged list of courses with pull-to-refresh, but fetching is left to loadData, which is
 * empty here. The page counter pageIndex is shared by every path: refresh and setCourseId reset it
 * to 1, load-more raises it, and a failed result lowers it again. Results enter through
 * onDataLoaded. Page 1 replaces the list and later pages append to it. A page with fewer than 20
 * items ends load-more.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.CommonCourseAdapter;

import com.jalvidor.base.common.entity.CourseClassification;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 课程列表
 *
 */
public class CourseListFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView listView;
    private CommonCourseAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Page to fetch on the next loadData call. Page 1 means the result replaces the list instead
     * of being appended.
     */
    protected int pageIndex = 1;
    /**
     * Stored by setCourseId. It is not read in this class.
     */
    protected long courseId;

    /**
     * The adapter is given this same list, so it is only ever changed in place and never
     * reassigned.
     */
    private ArrayList<CommonCourseEn> courses = new ArrayList<>();
    protected List<CourseClassification> courseList;

    /**
     * Example: on page 1 a result of 20 items clears the list, adds 20 and calls
     * stopLoadMore(false), so more can load. On page 2 a result of 7 items appends to make 27 and
     * calls stopLoadMore(true). A null list keeps the items and judges the end by the total count.
     */
    private void onCoursesLoaded(List<CommonCourseEn> list) {
        if (list != null) {
            if (pageIndex == 1) {
                courses.clear();
            }
            courses.addAll(list);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Only NODATA is set here, because onDataLoaded has already reset the view to NORMAL.
            if (courses.size() == 0) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
            if (listView != null) {
                listView.stopLoadMore(list.size() < 20);
            }
        } else {
            listView.stopLoadMore(courses.size() < 20);
        }
    }

    private void initView(View rootView) {
        listView = (XListView) rootView.findViewById(R.id.msg_list);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        // The adapter shares the courses list, so notifyDataSetChanged is enough to show in-place
        // changes.
        adapter = new CommonCourseAdapter(courses);
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                loadData();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    /**
     * 重新加载
     **/
    public void reload() {
        // Does nothing while the fragment has no activity or is not added.
        if (mActivity == null || !isAdded()) {
            return;
        }
        onRefresh();
    }

    /**
     * Takes the result of a load. The empty view is reset to NORMAL first. On failure the
     * increment made by onLoadMore is undone, but pageIndex never goes below 1. RETRY is shown
     * only when nothing is listed, and the refresh indicator is stopped.
     */
    public void onDataLoaded(boolean result, List<CommonCourseEn> selectCourseEnEns) {
        if (emptyContainer != null)
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (result) {
            onCoursesLoaded(selectCourseEnEns);
        } else {
            if (pageIndex > 1) {
                pageIndex--;
            }
            if (courses.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
            listView.stopRefresh();
        }
    }

    /**
     * Empty here. Retry, refresh, load-more and setCourseId all call it after setting pageIndex.
     */
    protected void loadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qa_message, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request and goes back down in onDataLoaded if the
        // request fails.
        pageIndex++;
        loadData();
    }

    @Override
    public void onRefresh() {
        // Back to page 1 so the next result replaces the list.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    public void setCourseList(List<CourseClassification> list) {
        this.courseList = list;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
        // A new course restarts at page 1, so its first page replaces the courses of the previous
        // one.
        pageIndex = 1;
        loadData();
    }
}
