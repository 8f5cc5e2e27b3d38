/*
 * Lists level descriptions (level name, experience needed to upgrade and starting experience)
 * below a header, loaded in pages of 20. onCreate registers dataListener, builds the view and
 * requests cursor 0. requestLevels clears the list and shows the loading state for cursor 0. The
 * response callback appends items, updates the load-more footer and switches the empty container
 * between no-data, normal and retry. Further pages are requested from onLoadMore with the last
 * level's item_id as cursor, and the pull-refresh callbacks do nothing.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.UserLevel;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class LevelIntroActivity extends TitlebarActivity implements XListView.IXListViewListener{

    private XListView listView;
    private List<UserLevel> levelItems = new ArrayList<>();
    private EmptyEmbeddedContainer emptyContainer;
    private LevelIntroAdapter adapter;
    /**
     * Set in onCreate before initView; getView in the adapter inflates every row through it.
     */
    private LayoutInflater inflater;

    private void initView() {
        setContentView(R.layout.activity_level_intro);
        setTitle(R.string.level_intro);

        View header = getLayoutInflater().inflate(R.layout.level_intro_header, null);
        listView = (XListView) findViewById(R.id.lv_level);
        // The header is added before setAdapter; older ListView versions reject addHeaderView once
        // an adapter is set.
        listView.addHeaderView(header);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        adapter = new LevelIntroAdapter();
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                requestLevels(0);
            }
        });
    }

    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, LevelIntroActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        // Registered before requestLevels(0) sends the first request, so the listener is in place
        // when the response arrives.
        appRuntime.registerObserver(dataListener);
        initView();
        requestLevels(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataListener);
    }

    private void requestLevels(int cursor){
        // Cursor 0 means a fresh load, so the old rows are dropped here; the response handler only
        // appends.
        if (cursor == 0) {
            levelItems.clear();
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        UserRequestManager requestManager = (UserRequestManager)appRuntime.getManager(1);
        requestManager.getLevelDescriptions(cursor, 20);
    }

    private ResponseDispatcher dataListener = new ResponseDispatcher(){
        @Override
        public void onLevelDescription(boolean success, int action, List<UserLevel> items) {
            if (success) {
                // A null or empty page is passed as true to stopLoadMore, and nothing is appended.
                if (items == null || items.size() == 0) {
                    listView.stopLoadMore(true);
                } else {
                    levelItems.addAll(items);
                    // Fewer than 20 items is passed as true to stopLoadMore.
                    listView.stopLoadMore((items.size() < 20));
                }
                adapter.notifyDataSetChanged();
                // The empty state depends on the total list, not on this page, so an empty later
                // page keeps the rows visible.
                if (levelItems == null || levelItems.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
            } else {
                if (action == 0) {//加载第一页时失败, 則显示空容器视图
                    listView.stopLoadMore(true);
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else listView.stopLoadMore(false);//否则只改变上拉加载状态视图
            }
        }
    };

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Without rows there is no cursor to continue from, so no request is made.
        if (levelItems != null && levelItems.size() > 0) {
            UserLevel lastLevel = levelItems.get(levelItems.size() - 1);
            requestLevels(lastLevel.item_id);
        }
    }

    @Override
    public void onStartPullDown() {
    }

    private static class LevelIntroViewHolder {
        TextView levelNameView;
        TextView expAmountView;
        TextView expRangeView;
    }

    private class LevelIntroAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return levelItems.size();
        }

        @Override
        public UserLevel getItem(int position) {
            return levelItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return  position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            LevelIntroViewHolder holder;
            // The holder is stored as the tag at the end for new and reused views alike, so getTag
            // works on the next reuse.
            if (view == null){
                view = inflater.inflate(R.layout.level_intro_item, null);
                holder = new LevelIntroViewHolder();
                holder.levelNameView = (TextView) view.findViewById(R.id.tv_level_name);
                holder.expAmountView = (TextView) view.findViewById(R.id.tv_exp_amount);
                holder.expRangeView = (TextView) view.findViewById(R.id.tv_exp_range);
            } else {
                holder = (LevelIntroViewHolder) view.getTag();
            }

            UserLevel item = getItem(position);
            holder.levelNameView.setText(item.level_name);
            // A null value is replaced by 0 in the item itself, so the row shows "0" and the entry
            // keeps 0 afterwards.
            if (item.upgrade_need_exp == null) {
                item.upgrade_need_exp = 0;
            }
            holder.expAmountView.setText(String.valueOf(item.upgrade_need_exp));
            // start_exp is concatenated with "" to become a string, so an int 300 shows "300".
            holder.expRangeView.setText(String.valueOf(item.start_exp + ""));

            view.setTag(holder);
            return view;
        }
    }
}
