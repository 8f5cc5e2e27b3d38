/*
 * Lists a user's moments in a pull-to-refresh list and shows the loading, no-data or retry states
 * around it. Loading is left to the host: refresh and load more call mDelegate, and the host
 * reports back through onMomentsLoaded and onMoreMomentsLoaded, which fill the shared moments list
 * that the adapter draws. Praise and comment results are passed to the adapter to update single
 * entries. A refresh is requested when the view is created and again on every resume.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.adapter.MomentListAdapter;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.ms.R;

import java.util.ArrayList;

public class UserMomentFragment extends BaseFragment<UserMomentFragment.MomentDelegate>
        implements XListView.IXListViewListener {
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    /**
     * The same list instance is given to the adapter, so changing it and calling
     * notifyDataSetChanged updates the rows.
     */
    private ArrayList<MomentEn> moments = new ArrayList<>();
    private MomentListAdapter adapter;

    private void loadMoreMoments(long blogId) {
        mDelegate.onLoadMore(UserMomentFragment.this, blogId);
    }

    public static UserMomentFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        UserMomentFragment fragment = new UserMomentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshMoments() {
        mDelegate.onRefresh(UserMomentFragment.this);
    }

    /**
     * The adapter is told about the outcome either way, but the list is redrawn only on success.
     * Before the view exists the result is ignored.
     */
    public void onPraiseResult(boolean isSuccess, MomentEn moment) {
        if (adapter != null) {
            adapter.updatePraise(isSuccess, moment);
            if (isSuccess) adapter.notifyDataSetChanged();
        }
    }

    public void onCommentResult(boolean isSuccess, MomentEn moment) {
        if (adapter != null) {
            adapter.updateComment(isSuccess, moment);
            if (isSuccess) adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts from the normal style and then switches to no-data or retry if needed. A successful
     * load with blogs replaces the list, and an empty blog list shows no-data.
     */
    public void onMomentsLoaded(boolean isSuccess, String ownerId, MomentOwnerEn momentOwner) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (isSuccess) {
            if (null != momentOwner && momentOwner.getBlogs() != null) {
                moments.clear();
                moments.addAll(momentOwner.getBlogs());
                if (moments.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                adapter.notifyDataSetChanged();
                // Fewer than 20 blogs, for example 12, passes true; a full page of 20 passes
                // false.
                listView.stopLoadMore(momentOwner.getBlogs().size() < 20);
            } else {
                // With no owner or no blogs, the current list is kept and its size decides the
                // flag.
                listView.stopLoadMore(moments.size() < 20);
            }
        } else {
            // A failed refresh keeps moments already shown and offers retry only when the list is
            // empty.
            if (moments.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
            listView.stopLoadMore(false);
        }
    }

    /**
     * Appends the next batch of moments after the existing ones. A null batch leaves the list and
     * the footer unchanged.
     */
    public void onMoreMomentsLoaded(boolean isSuccess, String ownerId, long blogId, ArrayList<MomentEn> checkInfo) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (isSuccess) {
            if (null != checkInfo) {
                moments.addAll(checkInfo);
                adapter.notifyDataSetChanged();
                listView.stopLoadMore(checkInfo.size() < 20);
            }
        } else {
            listView.stopLoadMore(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_page_weibo, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The last loaded moment's blog id is passed to the host as the point to continue from.
     */
    @Override
    public void onLoadMore() {
        int count = moments.size();
        loadMoreMoments(moments.get(count - 1).getBlogId());
    }

    @Override
    public void onRefresh() {
        refreshMoments();
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                refreshMoments();
            }
        });
        listView = (XListView) view.findViewById(R.id.moments_list);
        listView.setPullRefreshEnable(true);
        // Pull refresh is enabled, while load more starts disabled.
        listView.setPullLoadEnable(false);
        adapter = new MomentListAdapter(moments);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // The loading view is shown before the first refresh request so the list area is not blank
        // while waiting.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        refreshMoments();
    }

    @Override
    public void onResume() {
        // Every return to this screen asks the host for fresh moments.
        super.onResume();
        refreshMoments();
    }

    public interface MomentDelegate {
        void onRefresh(Fragment fg);
        void onLoadMore(Fragment fg, long start);
    }
}
