/*
 * Shows the user's favourites in a pull-to-refresh list loaded 20 items per page. Refresh and
 * load-more call loadFavorPage, which asks the remote manager for a page. The answer arrives later
 * in favorListener, which reads the shared page field to decide whether to replace or append, and
 * steps page back when a later page comes back empty. Tapping a course item opens its detail
 * screen, after a warning dialog when the course has expired.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import app.adapter.MyCollectionAdapter;

import java.util.ArrayList;

import app.helper.MessageDialog;

//我的收藏
public class MyCollectionActivity extends TitlebarActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView listView;
    private MyCollectionAdapter adapter;
    /**
     * 1-based number of the last page requested; favorListener reads it again when the response
     * arrives.
     */
    private int page;
    private ArrayList<MyCollectionEn> favorList = new ArrayList<>();

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyCollectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collection_layout);
        setTitle(R.string.text_my_favorite2);

        listView = (XListView) findViewById(R.id.list);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new MyCollectionAdapter(this);
        listView.setAdapter(adapter);
        page = 1;
        // Registered here, before onResume triggers the first refresh, so the first page's
        // response is delivered.
        appRuntime.registerObserver(favorListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(favorListener);
    }

    @Override
    public void onRefresh() {
        // Resetting page first makes the response replace favorList instead of appending to it.
        page = 1;
        loadFavorPage(1);
    }

    @Override
    public void onLoadMore() {
        page++;
        loadFavorPage(page);
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 on every return, including the first show, so changes made in detail
        // screens appear.
        onRefresh();
    }


    private ApiResponseRouter favorListener = new ApiResponseRouter() {

        @Override
        public void respGetMyFavorList(boolean success, int total, ArrayList<MyCollectionEn> list) {
            dismissProgress();
            listView.stopRefresh();
            listView.stopLoadMore();
            if (success && list != null && list.size() != 0) {
                // A full page of 20 may have more behind it, while a shorter one is the last; e.g.
                // 45 favourites load as 20, 20 and 5, and the third page turns load-more off.
                listView.setNoMoreData(list.size() < 20);
                if (page == 1) {
                    favorList.clear();
                }
                favorList.addAll(list);
                adapter.setData(favorList);
                adapter.notifyDataSetChanged();
            } else {
                // On page 1 an empty or failed answer clears the list, so no stale items remain.
                if (page == 1) {
                    listView.setNoMoreData(true);
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                if (page > 1) {
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again.
                    page--;
                }
            }
        }
    };

    private void loadFavorPage(int page) {
        showProgress(getString(R.string.loading_data));
        ((RemoteDataManager) appRuntime.getManager(3)).getFavorList(page, 20);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted down by one because the list's first row is not an adapter item.
        final MyCollectionEn item = adapter.getItem(position - 1);
        if (item == null) {
            return;
        }
        if ("course".equals(item.type)) {
            // An expired, unclickable and unfinished course shows a warning first; confirming it
            // both opens the detail and reports the expired solution to the server.
            if (item.valid_status.equals("invalid") && !item.valid_click && !item.is_finished) {
                MessageDialog.showDialog(currentActivity, currentActivity.getString(R.string.honey_hint),
                        currentActivity.getString(R.string.task_expire) + "！",
                        currentActivity.getString(R.string.okay), new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onClick(final MessageDialog dialog, View view) {
                                CourseDetailActivity.launch(MyCollectionActivity.this, item.getPlan().getId(), Long.valueOf(item.task_id).longValue());
                                RemoteDataManager manager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
                                manager.confirmInvalidSolution(item.getPlan().getId(), 0L, "course", Long.valueOf(item.task_id));

                            }
                        }
                );
            } else {
                CourseDetailActivity.launch(MyCollectionActivity.this, item.getPlan().getId(), item.solution_id, Long.valueOf(item.task_id).longValue());
            }
        }
    }
}
