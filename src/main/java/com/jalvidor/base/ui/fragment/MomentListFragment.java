/*
 * Keeps one list of like notices that backs the adapter and is filled only by the answer methods
 * the host calls: onMomentsRefreshed replaces it with the newest page and onMoreLoaded appends an
 * older one. Requests go through the remote data manager, the first from onCreateView and later
 * ones from pull-to-refresh, the empty view's retry and load-more. The empty container shows
 * loading until the first answer, then normal, no data or retry.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.common.entity.CommentNoticeEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.ms.R;

import app.adapter.MomentNoticeAdapter;
import app.remote.RemoteDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Like notices of the topic groups (the likes tab of the group messages), with pull-to-refresh
 * and paging by the id of the last loaded notice. The host activity hands the answers in.
 */
public class MomentListFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView momentsList;
    private EmptyEmbeddedContainer emptyContainer;
    private final ArrayList<CommentNoticeEn> moments = new ArrayList<>();
    private MomentNoticeAdapter momentsAdapter;

    public static MomentListFragment newInstance() {
        return new MomentListFragment();
    }

    private void refreshMoments() {
        ((RemoteDataManager) appRuntime.getManager(3)).getNewestTopicLikes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.moment_msgfragment, container, false);
        momentsList = (XListView) view.findViewById(R.id.moments_list);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(mActivity.getString(R.string.no_data));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                refreshMoments();
            }
        });
        momentsAdapter = new MomentNoticeAdapter(moments, 1);
        momentsList.setAdapter(momentsAdapter);
        momentsList.setPullRefreshEnable(true);
        momentsList.setPullLoadEnable(false);
        momentsList.setXListViewListener(this);
        // Loading is set before the first request, so it stays on screen until onMomentsRefreshed
        // runs.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        refreshMoments();
        return view;
    }

    /** The newest page replaces the list; a page under 20 is the last. */
    public void onMomentsRefreshed(boolean success, List<CommentNoticeEn> data) {
        // An answer that comes before the view is made has no list to update and is dropped.
        if (momentsList == null) {
            return;
        }
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (success && data != null) {
            moments.clear();
            moments.addAll(data);
            momentsAdapter.notifyDataSetChanged();
            // A page of fewer than 20 notices, say 7, passes true and ends loading more; exactly
            // 20 passes false, so another page can be asked for.
            momentsList.stopLoadMore(data.size() < 20);
            if (moments.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        } else {
            momentsList.stopLoadMore(false);
            // A failed refresh keeps any notices already shown and offers retry only when the list
            // is empty.
            if (moments.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /** An older page is added after the loaded notices. */
    public void onMoreLoaded(boolean success, List<CommentNoticeEn> data) {
        if (momentsList == null) {
            return;
        }
        if (success && data != null) {
            moments.addAll(data);
            momentsAdapter.notifyDataSetChanged();
            momentsList.stopLoadMore(data.size() < 20);
        } else {
            momentsList.stopLoadMore(false);
        }
    }

    @Override
    public void onRefresh() {
        refreshMoments();
    }

    @Override
    public void onLoadMore() {
        // Paging goes by the topic_notice_id of the last notice, so with an empty list there is no
        // anchor and no request is sent.
        if (!moments.isEmpty()) {
            ((RemoteDataManager) appRuntime.getManager(3)).getTopicLikeList(moments.get(moments.size() - 1).getTopic_notice_id());
        }
    }

    @Override
    public void onStartPullDown() {
        momentsList.startPullDown();
    }
}
