/*
 * Shows a pull-to-refresh list of courses for one type code, loaded 20 per page through
 * loadHottestOptionalCourses. initViews sets up the list and the empty-state container and sends
 * the first request. Results come in through onCoursesLoaded, which drops other type codes and
 * passes matching pages to showItems. pageIndex is the shared paging state: onRefresh resets it to
 * 1, and showItems advances it after each page that leaves the list non-empty.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.CommonCourseAdapter;
import app.remote.RemoteDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyRetryListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QaMessageFragment extends BaseFragment implements XListView.IXListViewListener {
    private ArrayList<CommonCourseEn> items = new ArrayList<CommonCourseEn>();

    private String typeCode;

    private XListView listView;
    private CommonCourseAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Next page to request, starting at 1; when it is 1, showItems replaces the list instead of
     * appending.
     */
    private int pageIndex = 1;

    public QaMessageFragment() {

    }

    /**
     * Appends a page, or replaces everything when it was page 1. A page shorter than 20 (say 13
     * items) passes true to stopLoadMore, and a full page of 20 passes false. A null list leaves
     * the data alone and bases the decision on the total item count instead.
     */
    private void showItems(List<CommonCourseEn> list) {
        if (list != null) {
            if (pageIndex == 1) {
                items.clear();
            }
            items.addAll(list);
            adapter.notifyDataSetChanged();
            // An empty result resets paging to page 1 and shows the no-data state.
            if (items.size() == 0) {
                pageIndex = 1;
                emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
            } else {
                pageIndex++;
            }
            if (list.size() < 20) {
                listView.stopLoadMore(true);
            } else {
                listView.stopLoadMore(false);
            }
        } else {
            listView.stopLoadMore(items.size() < 20 ? true : false);
        }
    }

    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.msg_list);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        adapter = new CommonCourseAdapter(items);
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyRetryListener() {

            @Override
            public void doRetry() {
                requestData();
            }
        });
        // The loading state stays until onCoursesLoaded sets another state.
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        requestData();
    }

    public static QaMessageFragment newInstance(String typeCode) {
        Bundle args = new Bundle();
        QaMessageFragment fragment = new QaMessageFragment();
        args.putString("type_code", typeCode);
        fragment.setArguments(args);
        return fragment;
    }

    private void requestData() {
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        // typeCode must parse as a long, or Long.valueOf throws; the request sends it as a
        // one-element list.
        manager.loadHottestOptionalCourses(pageIndex, 20, Collections.singletonList(Long.valueOf(typeCode)), false);
    }

    public void reload() {
        // Refreshes only while attached, since a detached fragment has no views to update.
        if (mActivity != null && isAdded()) {
            onRefresh();
        }
    }

    public void onCoursesLoaded(boolean isSuccess, String typeCode, List<CommonCourseEn> items) {
        // The loading state is cleared before the type check, even for results meant for another
        // type code.
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        if (!typeCode.equals(this.typeCode)) {// 只处理当前类型的结果
            return;
        }
        if (isSuccess) {
            showItems(items);
        } else {
            // The retry state appears only when nothing is listed yet, so a failed later page
            // keeps the shown items.
            if (this.items.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
            listView.stopRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_qa_message, container, false);

        typeCode = getArguments().getString("type_code");

        initViews(contentView);

        return contentView;
    }

    @Override
    public void onStartPullDown() {
        // Starting a pull-down ends any load-more in progress.
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Back to page 1, so the next result replaces the list.
        pageIndex = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        requestData();
    }
}
