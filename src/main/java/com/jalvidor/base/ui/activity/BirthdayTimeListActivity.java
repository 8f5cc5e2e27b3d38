/*
 * Shows received-blessing counts grouped by date and opens the detail list for a tapped date.
 * onCreate registers the ResponseDispatcher, builds the list and the empty-state container, then
 * asks UserRequestManager for the data. The answer comes back through onBlessCountBefore, which
 * fills the shared birthdays list and switches the container among loading, normal, no-data and
 * retry states. The retry state calls initData again, and the adapter formats each DateInfo row.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.DateInfo;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.ms.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BirthdayTimeListActivity extends TitlebarActivity {

    /**
     * Backing list shared with the adapter by reference, so adding to it and calling
     * notifyDataSetChanged is how rows appear.
     */
    private List<DateInfo> birthdays;

    private BirthdayTimeListAdapter adapter;

    private ListView listView;

    private EmptyEmbeddedContainer emptyContainer;

    private ResponseDispatcher callback = new ResponseDispatcher() {
        @Override
        public void onBlessCountBefore(boolean ret, List<DateInfo> list) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (ret) {
                if (list != null) {
                    // Results are appended to any rows already in the list rather than replacing
                    // them.
                    birthdays.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (birthdays.size() == 0) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    private void initData() {
        // Shows the loading state until the callback replaces it; the retry button comes back
        // through here.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        UserRequestManager userRequestManager = (UserRequestManager) appRuntime.getManager(1);
        userRequestManager.listBlessCountBefore();
    }

    private void initView() {
        birthdays = new ArrayList<>();
        adapter = new BirthdayTimeListAdapter(birthdays);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Passes the row's new_date string to the detail screen; any exception, such
                    // as a bad position, is only logged, so a tap never crashes the list.
                    BirthdayDetailListActivity.launch(BirthdayTimeListActivity.this, birthdays.get(position).new_date);
                } catch (Exception e) {
                    FLog.e(BirthdayTimeListActivity.class.getSimpleName(), e, null);
                }
            }
        });
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                initData();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        // Two overloads: this one sets the no-data picture, the next line sets its text.
        emptyContainer.setNoDataDefault(R.drawable.icon_no_blessing);
        emptyContainer.setNoDataDefault(getString(R.string.no_bless_yeah));
    }

    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BirthdayTimeListActivity.class);
        context.startActivity(intent);
    }

    // 将 yyyy-MM-dd 转为 年-月-日(农历) 的显示形式
    private static String formatDateWithLunar(String dateStr, String lunar) {
        // Parses yyyy-MM-dd and rebuilds it without zero padding, so month 03 and day 07 print as
        // 3 and 7, then appends the lunar text in parentheses; Calendar months start at 0, hence
        // the +1. If parsing fails the builder is still empty and an empty string is returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        StringBuilder date = new StringBuilder();
        try {
            Date d = format.parse(dateStr);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            date.append(c.get(Calendar.YEAR)).append("-").append((c.get(Calendar.MONTH) + 1)).append("-").append(c.get(Calendar.DAY_OF_MONTH)).append("(").append(lunar).append(")");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_time_list_act);
        setTitle(getString(R.string.bless_received));
        // Registered before initData issues the request so the callback is in place for the reply;
        // onDestroy removes it so it stops touching this activity's views.
        appRuntime.registerObserver(callback);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(callback);
    }

    private static class BirthdayTimeListAdapter extends BaseListAdapter<DateInfo> {
        public BirthdayTimeListAdapter(List<DateInfo> list) {
            super(list);
        }

        @Override
        protected void bindView(ViewHolder holder, DateInfo item, int position) {
            TextView tvCount = holder.getTextView(R.id.tv_count);
            Resources resources = tvCount.getResources();
            // The plural form is chosen by item.count, and the same count fills the format
            // argument.
            tvCount.setText(resources.getQuantityString(R.plurals.bless_received_statistic, item.count, item.count));
            holder.getTextView(R.id.tv_time).setText(formatDateWithLunar(item.new_date, item.lunar_date));
        }

        @Override
        protected int getLayoutId() {
            return R.layout.birthday_time_list_item;
        }
    }
}
