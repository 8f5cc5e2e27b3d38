/*
 * Lists topic groups for the signed-in user in a pull-to-refresh list with an empty-state
 * container. initViews reads the user id, wires the list and the retry action, shows the loading
 * view and at once requests page 1, so topicGroupListener must already be registered, which
 * onCreate ensures by registering it first. pageIndex is the last requested page: onRefresh resets
 * it to 1, onLoadMore raises it, and the listener replaces the list on page 1, appends later pages
 * and sets the empty-state view. Retry from the empty container reloads from page 1.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.TopicGroupBrief;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.ms.R;

import app.adapter.TopicGroupAdapter2;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

public class MyTopicGroupActivity extends TitlebarActivity implements XListView.IXListViewListener
{
    private EmptyEmbeddedContainer          emptyContainer;
    private XListView                       listView;
    private TopicGroupAdapter2              adapter;
    
    private List<TopicGroupBrief>           topicGroups = new ArrayList<TopicGroupBrief>();
    private long                            userId;
    /**
     * Last requested page, starting at 1.
     */
    private int                             pageIndex   = 1;
    
    public static void launch(Context ctx)
    {
        Intent starter = new Intent(ctx, MyTopicGroupActivity.class);
        ctx.startActivity(starter);
    }
    
    private void initViews()
    {
        // Long.valueOf throws NumberFormatException if user_id is not a number.
        userId = Long.valueOf(UserInfo2.getInstance(this).user_id);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener()
        {
            @Override
            public void doRetry()
            {
                // Retry starts over from page 1 instead of repeating the failed page.
                onRefresh();
            }
        });
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new TopicGroupAdapter2(this, topicGroups);
        listView.setAdapter(adapter);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        // The first load is started here and not in onResume, so returning to the screen does not
        // reload it.
        onRefresh();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic_group);
        setTitle(R.string.my_topic_group);
        // Registered before initViews because initViews already sends the first request.
        appRuntime.registerObserver(topicGroupListener);
        initViews();
    }
    
    @Override
    protected void onDestroy()
    {
        appRuntime.unregisterObserver(topicGroupListener);
        super.onDestroy();
    }
    
    private ApiResponseRouter topicGroupListener = new ApiResponseRouter()
                                                 {
                                                     @Override
                                                     public void respGetUserTopicGroupList(boolean success,
                                                             ApiResponse<List<TopicGroupBrief>> response)
                                                     {
                                                         // Set to normal first and overwritten with the
                                                         // no-data view below when nothing is held after the
                                                         // merge.
                                                         emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                                                         if (success)
                                                         {
                                                             List<TopicGroupBrief> groups = response.data;
                                                             // Page 1 replaces the shown groups, so a refresh
                                                             // does not duplicate them.
                                                             if (pageIndex == 1)
                                                             {
                                                                 topicGroups.clear();
                                                             }
                                                             topicGroups.addAll(groups);
                                                             adapter.notifyDataSetChanged();
                                                             // Passes true when fewer than 20 groups arrive, e.g.
                                                             // 7 gives true and 20 gives false.
                                                             listView.stopLoadMore(groups.size() < 20);
                                                             if (topicGroups.isEmpty())
                                                             {
                                                                 emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                                                             }
                                                         } else
                                                         {
                                                             if (pageIndex > 1)
                                                             {
                                                                 pageIndex--;
                                                             }
                                                             // With nothing shown, a failure switches to the
                                                             // retry view and passes true; otherwise the current
                                                             // groups stay and false is passed.
                                                             if (topicGroups.isEmpty())
                                                             {
                                                                 listView.stopLoadMore(true);
                                                                 emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                                                             } else
                                                             {
                                                                 listView.stopLoadMore(false);
                                                             }
                                                         }
                                                     }
                                                 };
    
    private void loadTopicGroups(int page)
    {
        RemoteDataManager manager = (RemoteDataManager) appRuntime.getManager(3);
        manager.loadManagedTopicGroups(userId, page);
    }
    
    @Override
    public void onStartPullDown()
    {
        
    }
    
    @Override
    public void onRefresh()
    {
        pageIndex = 1;
        // Requests page 1, since pageIndex was just reset.
        loadTopicGroups(pageIndex);
    }
    
    @Override
    public void onLoadMore()
    {
        // The counter is raised before the request and is rolled back on failure, so a retry
        // asks for the same page again.
        loadTopicGroups(++pageIndex);
    }
}
