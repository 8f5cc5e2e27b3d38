/*
 * Shows a pull-to-refresh list of topic groups, fetched 20 at a time through RemoteDataManager,
 * and a title-bar message button that opens TopicGroupMessageActivity. Requests are
 * fire-and-forget: loadTopicGroups asks the manager for the page after a given id, and replies
 * arrive later in topicGroupListener, which is registered in onCreate and unregistered in
 * onDestroy. The listener and the adapter share the topicGroups list. A reply for id 0 replaces
 * the list, and any other reply appends to it.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.adapter.TopicGroupAdapter2;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.CommentNoticeEn;
import com.jalvidor.base.common.entity.TopicGroupBrief;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.helper.OnFeedbackClickListener;

public class TopicGroupListActivity extends TitlebarActivity implements XListView.IXListViewListener {
    /**
     * Backing list shared with the adapter; it is changed in place so that notifyDataSetChanged
     * redraws the rows.
     */
    private List<TopicGroupBrief> topicGroups;
    private TopicGroupAdapter2 adapter;

    private XListView listView;

    private ApiResponseRouter topicGroupListener = new ApiResponseRouter() {
        @Override
        public void respGetTopicGroupList(boolean success, ApiResponse<List<TopicGroupBrief>> resp) {
            List<TopicGroupBrief> groups = resp.data;
            // Read as the cursor the page was requested after; 0 marks a first load or refresh, so
            // the list is replaced instead of extended.
            long lastId = resp.arg1;

            if (success && groups != null) {
                if (0 == lastId) {
                    topicGroups.clear();
                }
                topicGroups.addAll(groups);
                adapter.notifyDataSetChanged();
                // A page shorter than the requested 20 passes true; e.g. 13 groups gives true, and
                // exactly 20 gives false.
                listView.onLoadComplete(groups.size() < 20);
            } else {
                // On failure or null data, true is passed only when nothing has been loaded yet.
                if (topicGroups.isEmpty()) {
                    listView.onLoadComplete(true);
                } else {
                    listView.onLoadComplete(false);
                }
            }
        }

        @Override
        public void respGetTopicMessageLikeNewestList(boolean success, ApiResponse<List<CommentNoticeEn>> httpResp) {
            if (success) {
                // A successful newest-like reply switches the message button back to its normal
                // drawable.
                updateTitlebarIcon(false);
            }
        }
    };

    public static void launcher(Context context) {
        Intent i = new Intent(context, TopicGroupListActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_group_list);

        setTitle(getString(R.string.title_topic_group));
        // Slot 2 of the title bar is the message button; updateTitlebarIcon swaps the drawable of
        // the same slot.
        setTitlebarVisibility(2, View.VISIBLE);
        setTitlebarDrawable(2, R.drawable.icon_message_normal_selector, 0);
        // The list must exist before initView builds the adapter over it.
        topicGroups = new ArrayList<>();
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                TopicGroupMessageActivity.launch(TopicGroupListActivity.this);
                return true;
            }
        });

        appRuntime.registerObserver(topicGroupListener);
        initView();
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(topicGroupListener);
        super.onDestroy();
    }

    private void initView() {
        listView = findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new TopicGroupAdapter2(this, topicGroups);
        listView.setAdapter(adapter);
        RemoteDataManager dmgr = (RemoteDataManager)appRuntime.getManager(3);
        // The initial dot state comes from the manager's unread flag; afterwards only a successful
        // newest-like reply changes it.
        updateTitlebarIcon(dmgr.hasUnreadNotice());
        // Id 0 requests the first page.
        loadTopicGroups(0);
    }

    private void loadTopicGroups(long lastId) {
        RemoteDataManager dmgr = (RemoteDataManager)appRuntime.getManager(3);
        // Manager 3 is cast to RemoteDataManager; the page size of 20 matches the short-page check
        // in the reply handler.
        dmgr.getSimpleTopicGroups(lastId, 20);
    }

    private void updateTitlebarIcon(boolean hasUnread) {
        int icon = hasUnread ? R.drawable.icon_message_dot_selector : R.drawable.icon_message_normal_selector;
        setTitlebarDrawable(2, icon, 0);
    }

    @Override
    public void onStartPullDown() {

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        loadTopicGroups(0);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The last loaded group's topic_group_id is the cursor, so at least one group must be
        // loaded; e.g. if the list ends with id 57, the page after 57 is requested.
        int size = topicGroups.size();
        TopicGroupBrief group = topicGroups.get(size - 1);
        loadTopicGroups(group.topic_group_id);
    }
}
