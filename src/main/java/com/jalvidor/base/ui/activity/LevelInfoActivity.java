/*
 * Shows the user's level summary (name, account code, level, total experience and progress toward
 * the next level) above a list of experience-gain records. onCreate registers dataListener, draws
 * the header from the cached UserInfo2, then requests the first page of records and fresh user
 * data. Both answers arrive asynchronously through dataListener, which fills levelItems or
 * replaces userInfo and redraws. currentPage keeps the cursor of the latest request so that only a
 * matching response is applied. Later pages use the last record's item_id as their cursor. The
 * listener is unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.helper.DateFormatUtils;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExamItem;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class LevelInfoActivity extends TitlebarActivity implements XListView.IXListViewListener {
    private XListView listView;
    private LevelInfoAdapter adapter;
    private UserInfo2 userInfo;//本页面涉及到的用户信息
    /**
     * Backs the adapter; getCount and getItem read it directly, so it must exist before the
     * adapter is asked for rows.
     */
    private List<ExamItem> levelItems;
    private EmptyEmbeddedContainer emptyContainer = null;
    /**
     * Cursor of the most recent request: 0 for the first page, and an item_id for later pages, not
     * a page number.
     */
    private int currentPage = 0;

    private void initView() {
        listView = (XListView) this.findViewById(R.id.lv_layout);
        adapter = new LevelInfoAdapter(this);
        listView.setPullRefreshEnable(false);//不支持下拉刷新
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                // Retry always restarts from the first page.
                doRequest(0);
            }
        });
    }

    public static void launch(Context context) {
        Intent i = new Intent(context, LevelInfoActivity.class);
        context.startActivity(i);
    }

    class LevelInfoAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        LevelInfoAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public ExamItem getItem(int arg) {
            return levelItems.get(arg);
        }

        @Override
        public int getCount() {
            return levelItems.size();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup arg2) {
            LevelInfoViewHolder holder;
            if (null == convertView) {
                holder = new LevelInfoViewHolder();
                convertView = inflater.inflate(R.layout.level_info_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.creditView = (TextView) convertView.findViewById(R.id.tv_credit);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (LevelInfoViewHolder) convertView.getTag();
            }
            ExamItem item = getItem(pos);
            // Builds the row name as the type followed by a space, with the colored item_name
            // appended. For example, type "Quiz" and name "Week 1" give "Quiz " and then "Week 1"
            // in level_item_name color; if both are empty the text is "".
            String displayName = "";
            if (!TextUtils.isEmpty(item.type)) {
                displayName += item.type + " ";
            }
            holder.nameView.setText(displayName);

            SpannableString ss = null;
            if (!TextUtils.isEmpty(item.item_name)) {
                ss = new SpannableString(item.item_name);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.level_item_name)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (null != ss)
                holder.nameView.append(ss);

            // An item_exp of 5 shows "+ 5" followed by the experience_with_space_before text.
            holder.creditView.setText("+ " + item.item_exp + getString(R.string.experience_with_space_before));
            holder.timeView.setText(DateFormatUtils.formatRelativeTime(item.item_time));

            return convertView;
        }

        @Override
        public long getItemId(int arg) {
            // The row position doubles as its id.
            return arg;
        }

        class LevelInfoViewHolder {
            TextView nameView;
            TextView creditView;
            TextView timeView;
        }
    }

    /**
     * 更新等级属性视图
     */
    private void updateLevelInfo() {
        // Without user info the header keeps whatever the layout shows.
        if (null == userInfo) return;
        TextView nameView = (TextView) findViewById(R.id.tv_name);
        TextView levelView = (TextView) findViewById(R.id.tv_level);
        TextView accountCodeView = (TextView) findViewById(R.id.tv_account_code);
        TextView nextLevelNameView = (TextView) findViewById(R.id.tv_next_level);
        TextView nextLevelExpView = (TextView) findViewById(R.id.tv_next_level_exp);
        TextView levelDescView = (TextView) findViewById(R.id.tv_level_desc);
        // This runs on every header refresh; setOnClickListener replaces the previous listener, so
        // taps still open only one intro screen.
        levelDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LevelIntroActivity.launch(LevelInfoActivity.this);
            }
        });

        ProgressBar itemProgress = (ProgressBar) findViewById(R.id.item_progress);
        int progressInt = 0;
        nameView.setText(userInfo.person_name);
        accountCodeView.setText("(" + userInfo.account_code + ")");
        levelView.setText(userInfo.getLevelName());

        nextLevelNameView.setText(userInfo.next_level_name);

        TextView tv = (TextView) findViewById(R.id.tv_total);
        tv.setVisibility(View.VISIBLE);
        SpannableString ss = new SpannableString(userInfo.getExp() + "");
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.level_orange)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(getString(R.string.already_get));
        tv.append(ss);
        tv.append(getString(R.string.experience));

        long destExp = userInfo.getMax_exp();
        long currExp = userInfo.getExp();
        // A missing or non-positive max_exp is treated as the top level: the bar is full and the
        // next-level hint is hidden.
        if (destExp <= 0) {
            progressInt = 100; // 如果没有返回或者返回的是0，则处理为已升满级，这时候进度条显示100%
            nextLevelExpView.setVisibility(View.GONE);
        } else {
            // Float division avoids the integer result of 0: currExp 250 and destExp 1000 give
            // 0.25 * 100 = 25, and the hint shows 750 still needed.
            progressInt = (int) ((currExp + 0f) / (destExp + 0f) * 100);
            nextLevelExpView.setVisibility(View.VISIBLE);
            nextLevelExpView.setText(String.format(getString(R.string.need_exp_to_next_level),
                    String.valueOf(destExp - currExp)));
        }
        itemProgress.setProgress(progressInt);
    }

    public void doRequest(int page) {
        // Recorded before sending, so responses for older cursors fail the page == currentPage
        // check in dataListener.
        currentPage = page;
        // The loading state covers the screen only for the first page, so loading more does not
        // hide rows already shown.
        if (0 == page)
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
        // The page size of 20 matches the size < 20 end-of-list test in onExpList.
        manager.getExpList(page, 20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_info);
        setTitle(R.string.level_detail);

        appRuntime.registerObserver(dataListener);
        currentActivity = this;
        // Created before initView because setAdapter may make the list read getCount at once.
        levelItems = new ArrayList<>();
        userInfo = UserInfo2.getInstance(this);
        initView();
        updateLevelInfo();
        doRequest(0);
        refreshBaseData();
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(dataListener);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        doRequest(0);
    }

    @Override
    public void onLoadMore() {
        // Does nothing on an empty list; otherwise the last item_id becomes the cursor for the
        // next page.
        if (levelItems.size() > 0) {
            doRequest(levelItems.get(levelItems.size() - 1).item_id);
        }
    }

    @Override
    public void onStartPullDown() {
        // Pull-to-refresh is disabled, so any pull-down is ended immediately.
        listView.stopRefresh();
    }

    private ResponseDispatcher dataListener = new ResponseDispatcher() {
        @Override
        public void onExpList(boolean success, int page, List<ExamItem> items) {
            // Clears the loading state on every response; the branches below may then switch it to
            // no-data or retry.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            // A response is applied only if it succeeded and matches the latest cursor; a stale
            // response falls into the else branch and is treated like a failure.
            if (success && page == currentPage) {
                if (null != items) {
                    // A page shorter than 20 items is passed as true to stopLoadMore.
                    listView.stopLoadMore((items.size() < 20));
                    // The first page replaces the list, and later pages append to it.
                    if (0 == page) {
                        levelItems.clear();
                    }
                    levelItems.addAll(items);
                    // No-data is shown only when the whole list is still empty after merging.
                    if (levelItems.size() == 0) emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    adapter.notifyDataSetChanged();
                } else {
                    // A successful response with null items is passed as true to stopLoadMore.
                    listView.stopLoadMore(true);
                }
            } else {
                // A first-page failure puts the screen in the retry state; a later-page failure
                // only stops the load-more footer, keeping the rows.
                if (0 == page) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    listView.stopLoadMore(true);
                } else listView.stopLoadMore(false);
            }
        }

        @Override
        public void onBaseData(boolean success, UserInfo2 user) {
            // The cached userInfo and its header stay as they are unless the fetch succeeded with
            // a non-null user.
            if (success && null != user) {
                userInfo = user;
                updateLevelInfo();
            }
        }
    };

    public void refreshBaseData() {
        UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
        manager.fetchBaseData();
    }
}
