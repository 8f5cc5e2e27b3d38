/*
 * Lists the user's past feedback entries in pages of 20 and opens the detail screen for a tapped
 * row. loadPage records the requested value in requestPage and asks the user request manager for
 * it. The answer arrives later in responseListener, which is registered on appRuntime in onCreate
 * and removed in onDestroy. The first request uses 1, each load-more passes the id of the last
 * loaded entry, and the handler drops replies whose page differs from requestPage. feedbackList is
 * the list handed to the adapter, and each change to it is followed by notifyDataSetChanged.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.FeedbackEn;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHistoryActivity extends TitlebarActivity implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private FeedbackAdapter adapter;
    private List<FeedbackEn> feedbackList = new ArrayList<>();
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Holds the last value sent to the server; responses carrying any other page value are not
     * merged into the list.
     */
    private long requestPage;


    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedbackHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_history);

        setTitle(R.string.feedback_history_title);

        // Registered before loadPage(1) below so the reply to that first request can reach the
        // handler.
        appRuntime.registerObserver(responseListener);
        initView();

        // Shows the loading state until the first response, whose handler first resets it to
        // normal and then picks what to show.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadPage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.feedback_history_list);
        adapter = new FeedbackAdapter(feedbackList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Pull-to-refresh is off and pull-up loading is on; retrying from the empty view reloads
        // from 1.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                loadPage(1);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    public void onLoadMore() {
        // The next request is keyed by the last entry's id rather than a page counter. For
        // example, if the last row has id 57, loadPage(57) is sent.
        FeedbackEn lastItem = feedbackList.get(feedbackList.size() - 1);
        loadPage(lastItem.user_feedback_id);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions here run one ahead of adapter indexes, so 1 is subtracted before looking
        // up the entry.
        FeedbackDetailActivity.launch(this, adapter.getItem(position - 1));
    }

    private void loadPage(long page) {
        // Stored before the request so the handler can recognise the matching reply; the 20 sent
        // with it is the batch size the handler compares against.
        requestPage = page;
        ((UserRequestManager) appRuntime.getManager(1)).listFeedbacks(page, 20);
    }

    private ResponseDispatcher responseListener = new ResponseDispatcher() {
        @Override
        public void onFeedbackList(boolean successful, long page, List<FeedbackEn> feedbacks) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            // A successful reply is used only if it is for the last requested page. For example,
            // after loadPage(1) and then loadPage(57), a late reply for page 1 fails this check.
            if (successful && requestPage == page) {
                if (feedbacks != null) {
                    // Page 1 replaces the whole list; any other page value appends after the
                    // current rows.
                    if (page == 1l) {
                        feedbackList.clear();
                    }
                    feedbackList.addAll(feedbacks);

                    adapter.notifyDataSetChanged();
                    // Passes true when fewer than 20 entries came back. For example, 7 entries
                    // give true and 20 give false.
                    listView.onLoadComplete(feedbacks.size() < 20);

                    if (feedbackList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                } else {
                    // A success that brings no list shows the retry state.
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else if (feedbackList.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            } else {
                listView.onLoadComplete(false);
            }
        }
    };

    /**
     * Static, so it holds no reference to the activity. Each row shows content, time and a status
     * badge styled like the detail screen.
     */
    private static class FeedbackAdapter extends BaseListAdapter<FeedbackEn> {

        public FeedbackAdapter(List<FeedbackEn> items) {
            super(items);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.user_feedback_history_item;
        }

        @Override
        protected void bindView(ViewHolder holder, FeedbackEn item, int position) {
            holder.getTextView(R.id.content).setText(item.user_feedback_content);
            holder.getTextView(R.id.time).setText(item.user_feedback_time);

            TextView status = (TextView) holder.getView(R.id.status);
            // Uses the same rule as the detail screen: only "1" is styled as handled.
            if ("1".equals(item.user_feedback_state)) {
                status.setText(R.string.already_deal);
                status.setTextColor(0xFF8D8D8D);
                status.setBackgroundResource(R.drawable.icon_btn_bg_gray);
            } else {
                status.setText(R.string.not_deal);
                status.setTextColor(0xFFFFFFFF);
                status.setBackgroundResource(R.drawable.icon_btn_bg_blue);
            }
        }

    }
}
