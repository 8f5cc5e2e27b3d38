/*
 * Shows the history list a page at a time through XListView's pull-to-refresh and load-more
 * callbacks. Requests go to RemoteDataManager, and replies come back later through the
 * ApiResponseRouter registered on appRuntime. The page number in a reply, not the page requested,
 * decides what happens: page 1 replaces the rows and any other page appends them. The empty
 * container covers the list only while there are no rows.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.adapter.LiveAdapter;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.runtime.ApiResponse;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lives the user could watch before, a page at a time; each row shows whether it was watched
 * and opens the live's detail as history.
 */
public class LiveHistoryActivity extends TitlebarActivity implements XListView.IXListViewListener {

    /**
     * A page that comes back with fewer rows than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * The adapter shares this list, so it is changed only in place (clear and addAll) and then
     * notifyDataSetChanged is called.
     */
    private final List<LiveRoom> lives = new ArrayList<LiveRoom>();
    private LiveAdapter adapter;
    /**
     * The last page that arrived, starting at 1. It is set from the reply, so a failed load-more
     * leaves it unchanged and the next try asks for the same page again.
     */
    private int pageIndex = 1;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LiveHistoryActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_history);
        setTitle(R.string.live_history);

        listView = (XListView) findViewById(R.id.list_live_history);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new LiveAdapter(this, lives);
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.live_no_data));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                load(1);
            }
        });

        // The observer is registered before the first load so the first reply is not missed. It
        // stays registered until onDestroy.
        appRuntime.registerObserver(callback);
        load(1);
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(callback);
        super.onDestroy();
    }

    private void load(int page) {
        // The loading style is shown only when there are no rows, so a refresh over existing rows
        // keeps them visible.
        if (lives.isEmpty()) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ((RemoteDataManager) appRuntime.getManager(3)).loadLiveHistory(page, PAGE_SIZE);
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        load(pageIndex + 1);
    }

    @Override
    public void onStartPullDown() {
    }

    private ApiResponseRouter callback = new ApiResponseRouter() {
        @Override
        public void respGetLiveHistory(boolean success, ApiResponse<List<LiveRoom>> response) {
            List<LiveRoom> data = response.data;
            if (success && data != null) {
                // Example: page 2 arrives, pageIndex becomes 2, and the next onLoadMore asks for
                // page 3.
                pageIndex = response.extras.getInt("index");
                if (pageIndex == 1) {
                    lives.clear();
                }
                lives.addAll(data);
                adapter.notifyDataSetChanged();
                listView.stopRefresh();
                // Example: 20 rows pass false, so more may follow; 7 rows pass true.
                listView.stopLoadMore(data.size() < PAGE_SIZE);
                emptyContainer.setType(lives.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA
                        : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            } else {
                // A failure ends both gestures. Rows already shown stay, and the retry view
                // appears only over an empty list.
                listView.stopRefresh();
                listView.stopLoadMore(true);
                if (lives.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    };
}
