/*
 * Lists the topic groups of one category in chunks of 20, with pull-to-refresh and load-more. The
 * category id and title arrive through static fields set by launcher rather than intent extras;
 * onCreate uses the title and loadTopics uses the id. Requests go through RemoteDataManager, and
 * results return to apiCallback, which is registered in onCreate and removed in onDestroy. Cursor
 * 0 starts from the top and replaces the list; load-more passes the last group's id as the cursor.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.CommentNoticeEn;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.ms.R;

import app.adapter.TopicGroupAdapter;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

public class CommunityHuoDongActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private TopicGroupAdapter groupAdapter;
    private ApiResponseRouter apiCallback = new ApiResponseRouter() {
        @Override
        public void respGetTopicMessageLikeNewestList(boolean success, ApiResponse<List<CommentNoticeEn>> result) {
            if (success) {
                updateMessageIcon(false);
            }
        }

        @Override
        public void resqGetTopicGroupCateList(boolean success, ApiResponse<List<TopicGroupDetail>> result) {
            List<TopicGroupDetail> list = result.data;
            if (success && list != null) {
                // arg1 echoes the cursor; 0 means a first load or a refresh, so the old rows are
                // cleared.
                if (result.arg1 == 0l) {
                    groupList.clear();
                }
                groupList.addAll(list);
                groupAdapter.setEmpty(groupList.isEmpty());
                // Passes true for a chunk under 20 items, e.g. 12, and false for a full chunk.
                listView.onLoadComplete(list.size() >= 20 ? false : true);
            } else {
                // On failure, true is passed only when nothing has been loaded yet.
                if (groupList.isEmpty()) {
                    listView.onLoadComplete(true);
                } else {
                    listView.onLoadComplete(false);
                }
            }
        }

    };
    private List<TopicGroupDetail> groupList = new ArrayList<>();

    private void initView() {
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        groupAdapter = new TopicGroupAdapter(this, groupList);

        listView.setAdapter(groupAdapter);

        // The dot icon shows when RemoteDataManager reports unread notices.
        updateMessageIcon(((RemoteDataManager) appRuntime.getManager(3)).hasUnreadNotice());
        loadTopics(0);
    }

    /**
     * The static is assigned after startActivity but still before onCreate, which runs later on
     * the main thread; groupTitle keeps whatever value was last set.
     */
    public static void launcher(Context context, long groupId) {
        context.startActivity(new Intent(context, CommunityHuoDongActivity.class));
        CommunityHuoDongActivity.groupId = groupId;
    }

    private void loadTopics(long cursorMark) {
        ((RemoteDataManager) appRuntime.getManager(3)).getTopicGroupsByCategory(groupId, 20, cursorMark);
    }

    private void updateMessageIcon(boolean hasUnreadMessages) {
        setTitlebarDrawable(2, hasUnreadMessages ? R.drawable.icon_message_dot_selector : R.drawable.icon_message_normal_selector, 0);
    }

    /**
     * Shared by every instance; the most recent launcher call wins.
     */
    static long groupId;
    static String groupTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_group_list);
        setTitle(groupTitle);
        setTitlebarVisibility(2, View.INVISIBLE);
        appRuntime.registerObserver(apiCallback);
        initView();
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(apiCallback);
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        int total = groupList.size();
        // Requires at least one loaded group; the last group's id becomes the cursor for the next
        // 20.
        TopicGroupDetail group = groupList.get(total - 1);
        loadTopics(group.getTopic_group_id());
    }

    @Override
    public void onRefresh() {
        // Cursor 0 reloads from the start.
        loadTopics(0);
    }

    @Override
    public void onStartPullDown() {
    }

    public static void launcher(Context context, long groupId, String groupTitle) {
        context.startActivity(new Intent(context, CommunityHuoDongActivity.class));
        CommunityHuoDongActivity.groupId = groupId;
        CommunityHuoDongActivity.groupTitle = groupTitle;
    }
}
