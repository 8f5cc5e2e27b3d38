/*
 * Shows a paged, pull-to-refresh list of topics and hands all loading to a delegate. Results come
 * back through onTopicsLoaded, and per-topic updates arrive through the comment and like
 * callbacks. page tracks the last page requested: refresh resets it to 1, load-more raises it, and
 * a failed load steps it back. The topics list is owned here and read by TopicAdapter. The empty
 * container moves between loading, no-data, retry and normal states.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.TopicAdapter;
import app.runtime.ApiResponse;

import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragment extends
        BaseFragment<UserMomentFragment.MomentDelegate> implements XListView.IXListViewListener {

    private XListView listView;

    private TopicAdapter adapter;

    /**
     * Owned here and handed to TopicAdapter, which reads this same list. It is cleared and
     * appended to, never replaced.
     */
    private ArrayList<TopicEn> topics = new ArrayList<TopicEn>();

    /**
     * One-based page of the last request.
     */
    private int page = 1;

    private EmptyEmbeddedContainer emptyContainer;

    private void loadPage(int page) {
        mDelegate.onLoadMore(this, page);
    }

    /**
     * Stores the key under "userId" in the fragment arguments.
     */
    public static TopicListFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("userId", key);
        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void requestRefresh() {
        mDelegate.onRefresh(this);
    }

    public void onTopicsLoaded(boolean success, ApiResponse<List<TopicEn>> rsp) {
        // Resets to the normal state first, so only the branches below can switch to no-data or
        // retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        List<TopicEn> list = rsp.data;
        boolean hasMore = false;
        if (success) {
            if (list != null) {
                // Page 1 replaces the current topics, and later pages append to them.
                if (page == 1) {
                    topics.clear();
                }
                topics.addAll(list);
                adapter.notifyDataSetChanged();
                // stopLoadMore receives true when this page held fewer than 20 topics: 12 topics
                // give true, 20 give false.
                hasMore = list != null && list.size() < 20 ? true : false;
                listView.stopLoadMore(hasMore);
                if (topics.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                hasMore = topics.size() < 20 ? true : false;
                listView.stopLoadMore(hasMore);
            }
        } else {
            // Steps back so the next load-more asks for the same page again. For example, a failed
            // page 3 leaves page at 2, and the next load-more requests 3.
            if (page > 1) {
                page -= 1;
            }
            listView.stopLoadMore(false);
            if (topics.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    public void onCommentAdded(boolean success, ApiResponse<IdEntity> rsp) {
        if (success) {
            // arg1 carries the topic id. Only the first matching topic's comment count rises by
            // one.
            long id = rsp.arg1;
            for (TopicEn topic : topics) {
                if (id == topic.getTopicId()) {
                    int count = topic.getCommentCount();
                    topic.setCommentCount(count + 1);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void onLikeChanged(boolean success, ApiResponse<Boolean> rsp) {
        if (success) {
            long id = rsp.arg1;
            boolean like = rsp.data;
            final int count = topics.size();
            for (int i = 0; i < count; i++) {
                TopicEn topic = topics.get(i);
                if (id == topic.getTopicId()) {
                    topic.setLikeFlag(like);
                    int likeCount = topic.getLikeCount();
                    // While visible, only the matching row is redrawn. Its child index is the data
                    // index plus one minus the first visible position, so data index 5 with first
                    // visible position 3 is child 3. When not visible, the whole list is notified
                    // instead.
                    if (isVisible()) {
                        int pvisiblePos = listView.getFirstVisiblePosition();
                        View item = listView.getChildAt(i + 1 - pvisiblePos);
                        adapter.updateLikeState(item, i);
                        break;
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page_topic,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyContainer = (EmptyEmbeddedContainer) view
                .findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                requestRefresh();
            }

        });
        // The adapter is built over the owned topics list before the first refresh is requested.
        adapter = new TopicAdapter(getActivity(), topics);
        listView = (XListView) view.findViewById(R.id.moments_list);
        listView.setPullRefreshEnable(true);
        // Pull-to-refresh is on, while pull-to-load-more starts off.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        // Shows the loading state until the first onTopicsLoaded call.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        requestRefresh();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before the request is made. A failed load rolls the page number
        // back.
        page += 1;
        loadPage(page);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 so the next result replaces the list instead of appending.
        page = 1;
        requestRefresh();
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

}
