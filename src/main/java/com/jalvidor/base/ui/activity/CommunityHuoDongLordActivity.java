/*
 * Lists community activity groups in pages of 20, with pull-to-refresh and load-more. initView
 * requests page 1, and apiCallback, registered in onCreate and removed in onDestroy, receives each
 * page in resqGetTopicGroup. The page number echoed in arg1 decides whether to replace or append
 * rows. Load-more derives the next page from how many rows are held.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.CommentNoticeEn;
import com.jalvidor.base.common.entity.TopicGroupLord;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.ms.R;

import app.adapter.CommunityActivityAdapter;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

public class CommunityHuoDongLordActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private CommunityActivityAdapter lordAdapter;
    private ApiResponseRouter apiCallback = new ApiResponseRouter() {
        @Override
        public void respGetTopicMessageLikeNewestList(boolean success, ApiResponse<List<CommentNoticeEn>> result) {
            if (success) {
                updateMessageIcon(false);
            }
        }

        @Override
        public void resqGetTopicGroup(boolean success, ApiResponse<List<TopicGroupLord>> result) {
            List<TopicGroupLord> list = result.data;
            if (success && list != null) {
                // Page 1 replaces the rows; later pages append.
                if (result.arg1 == 1l) {
                    groupList.clear();
                }
                groupList.addAll(list);
                lordAdapter.setEmpty(groupList.isEmpty());
                // Passes true when fewer than 20 items arrive, e.g. 8.
                listView.onLoadComplete(list.size() >= 20 ? false : true);
            } else {
                // On failure, existing rows are kept; true is passed only when none are loaded.
                if (groupList.isEmpty()) {
                    listView.onLoadComplete(true);
                } else {
                    listView.onLoadComplete(false);
                }
            }
        }

    };
    private List<TopicGroupLord> groupList = new ArrayList<>();

    private void initView() {
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        lordAdapter = new CommunityActivityAdapter(this, groupList);
        listView.setAdapter(lordAdapter);
        loadGroups(1);
    }

    public static void launcher(Context context) {
        context.startActivity(new Intent(context, CommunityHuoDongLordActivity.class));
    }

    /**
     * Pages start at 1, and the size is fixed at 20, the same figure the load-more arithmetic
     * assumes.
     */
    private void loadGroups(long page) {
        ((RemoteDataManager) appRuntime.getManager(3)).getTopicGroupCategory(page, 20);
    }

    private void updateMessageIcon(boolean hasUnreadMessages) {
        setTitlebarDrawable(2, hasUnreadMessages ? R.drawable.icon_message_dot_selector : R.drawable.icon_message_normal_selector, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_group_list);
        setTitle(getString(R.string.elite_member_comm_act));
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
        // For example, 40 rows held gives 40 / 20 + 1 = 3.
        int total = groupList.size();
        // Requests the page after the last loaded one, at 20 items per page.
        loadGroups(total / 20 + 1);
    }

    @Override
    public void onRefresh() {
        // Page 1 replaces the rows when it arrives.
        loadGroups(1);
    }

    @Override
    public void onStartPullDown() {
    }
}
