/*
 * Shows a pull-to-refresh list of topic comment notices fetched through RemoteDataManager.
 * onCreateView binds the views, creates the adapter over the moments list and starts a refresh.
 * Results come back through onRefreshResult, which replaces the list, and onLoadMoreResult, which
 * appends older items. Paging continues from the last item's notice id. The empty container
 * switches between loading, no-data and retry states, and its retry action starts another refresh.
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

public class MomentMessageFragment extends BaseFragment implements XListView.IXListViewListener {

    private boolean loaded = false;

    public static MomentMessageFragment newInstance() {
        return new MomentMessageFragment();
    }

    // 加载更早的消息
    private void loadMomentsBefore(long topicNoticeId) {
        ((RemoteDataManager) appRuntime.getManager(3)).getTopicCommentList(topicNoticeId);
    }


    private void refreshMoments() {
        ((RemoteDataManager) appRuntime.getManager(3)).getNewestTopicComments();
    }

    /**
     * Must run after initView because it uses momentsList and emptyContainer. Pull-to-load starts
     * disabled, and the loading style stays until the first refresh result arrives.
     */
    void initAdapter() {
        moments = new ArrayList<>();
        momentsAdapter = new MomentNoticeAdapter(moments, 0);
        momentsList.setAdapter(momentsAdapter);
        momentsList.setPullRefreshEnable(true);
        momentsList.setPullLoadEnable(false);
        momentsList.setXListViewListener(this);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }


    void initView(View view) {
        momentsList = (XListView) view.findViewById(R.id.moments_list);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(mActivity.getString(R.string.no_data));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                refreshMoments();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.moment_msgfragment, container, false);
        initView(view);
        initAdapter();
        refreshMoments();
        return view;
    }

    @Override
    public void onLoadMore() {

        // Uses the id of the last notice in the list as the cursor for the next page, so the list
        // must be non-empty when this runs.
        loadMomentsBefore(moments.get(moments.size() - 1).getTopic_notice_id());
    }

    @Override
    public void onRefresh() {
        refreshMoments();

    }

    public void onLoadMoreResult(boolean success, List<CommentNoticeEn> data) {

        if (success) {
            if (data != null) {
                int loaded = data.size();
                moments.addAll(data);
                // A short page, for example 12 items, passes true to stopLoadMore; a full page of
                // 20 passes false.
                momentsList.stopLoadMore(loaded < 20);
                momentsAdapter.notifyDataSetChanged();
            } else {
                momentsList.stopLoadMore(false);
            }
        } else {
            momentsList.stopLoadMore(false);
        }

    }

    public void onRefreshResult(boolean success, List<CommentNoticeEn> data) {
        // Always ends the pull animation and leaves the loading style first. On failure, the retry
        // view appears only when nothing is shown yet, so items from an earlier load stay visible.
        momentsList.stopRefresh();
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            if (data != null) {
                int loaded = data.size();
                moments.clear();
                moments.addAll(data);
                momentsList.stopLoadMore(loaded < 20);
                momentsAdapter.notifyDataSetChanged();
                if (moments.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                momentsList.stopLoadMore(false);
            }
        } else {
            if (moments.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

    }

    private XListView momentsList;
    private EmptyEmbeddedContainer emptyContainer;
    private ArrayList<CommentNoticeEn> moments;
    private MomentNoticeAdapter momentsAdapter;

    @Override
    public void onStartPullDown() {
        momentsList.startPullDown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!loaded) {
                loaded = true;

            }
        }
    }
}
