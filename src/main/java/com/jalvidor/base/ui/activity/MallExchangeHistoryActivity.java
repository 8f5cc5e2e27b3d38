/*
 * Shows the user's exchange history as a paged list. Each request asks UserRequestManager for 20
 * records after lastItemId, and the reply arrives later in dataListener, which appends to
 * historyList, advances lastItemId and switches the empty container between loading, no-data,
 * retry and normal states. The adapter renders each ExchangeRecord, including a discounted price
 * and a button that opens ExchangeConfirmActivity. The hasRemark flag comes in through the
 * launching intent, can be updated by a result with request code 1002, and is handed back to the
 * caller in finish().
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListView.IXListViewListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyInterface;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeRecord;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helper.ImageControllerUtil;

import java.util.ArrayList;
import java.util.List;

public class MallExchangeHistoryActivity extends TitlebarActivity implements IXListViewListener {

    /**
     * Request code sent by launchForResult; callers match it in onActivityResult to read the
     * returned remark flag.
     */
    public static final int REQUEST_FILL_INFO     = 2003;
    /**
     * Extra key used both for the incoming flag and for the result set in finish().
     */
    public static final String HAS_REMARK_FROM_FILL_INFO = "has_remark";

    private List<ExchangeRecord> historyList      = new ArrayList<ExchangeRecord>();

    /**
     * Paging cursor: the id of the last record received, sent as the start of the next request; 0
     * asks for the first page.
     */
    private int lastItemId                        = 0;

    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private ExchangeHistoryAdapter adapter;
    private boolean hasRemark;

    /**
     * Rereads hasRemark from the launching intent and requests a page of 20; the reply goes to
     * dataListener, and both retry and load-more reuse this call.
     */
    private void initData() {
        hasRemark = getIntent().getBooleanExtra(HAS_REMARK_FROM_FILL_INFO, false);
        UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
        manager.listExchangedHistory(lastItemId, 20);
    }

    private void initView() {
        setTitle(R.string.mall_exchange_history_title);
        emptyContainer = (EmptyEmbeddedContainer)this.findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.tip_mall_no_data));
        emptyContainer.setEmptyInterface(new EmptyInterface() {
            @Override
            public void doRetry() {
                initData();
            }
        });
        listView = (XListView) this.findViewById(R.id.mall_exchange_history_listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        adapter = new ExchangeHistoryAdapter(historyList);
        listView.setAdapter(adapter);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MallExchangeHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the caller's remark flag in and expects it back, possibly changed, through
     * onActivityResult with REQUEST_FILL_INFO.
     */
    public static void launchForResult(Activity activity, boolean result) {
        Intent intent = new Intent(activity, MallExchangeHistoryActivity.class);
        intent.putExtra(HAS_REMARK_FROM_FILL_INFO, result);
        activity.startActivityForResult(intent, REQUEST_FILL_INFO);
    }

    /**
     * Every close reports RESULT_OK with the current hasRemark, even when started through
     * launch(), where startActivity delivers no result to anyone.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(HAS_REMARK_FROM_FILL_INFO, this.hasRemark);
        this.setResult(Activity.RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is emptied for every returning result, but a fresh first page is requested only
        // for request code 1002.
        historyList.clear();
        adapter.notifyDataSetChanged();
        // returned from filling in the exchange remark
        if (requestCode == 1002) {
            // Asking from 0 rather than lastItemId fetches the first page again; the reply then
            // resets lastItemId.
            UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
            manager.listExchangedHistory(0, 20);
            if (data != null && data.getExtras() != null) {
                this.hasRemark = data.getExtras().getBoolean(HAS_REMARK_FROM_FILL_INFO);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mall_exchange_history_activity_layout);
        // Registered before the first request so its reply reaches dataListener; unregistered in
        // onDestroy.
        appRuntime.registerObserver(this.dataListener);
        initView();

        // The loading state stays until dataListener's first reply replaces it.
        this.emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(this.dataListener);
    }

    private ResponseDispatcher dataListener = new ResponseDispatcher() {

        @Override
        public void onExchangedHistory(boolean isSuccess, int errno, List<ExchangeRecord> data) {
            emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            if (isSuccess) {
                if (data != null) {
                    historyList.addAll(data);
                    // Checked after appending, so no-data shows only when both the existing list
                    // and this page are empty.
                    if (historyList.isEmpty()) {
                        emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        // For example, if the last appended record has id 57, the next initData
                        // asks for records after 57.
                        lastItemId = historyList.get(historyList.size() - 1).id;
                        adapter.notifyDataSetChanged();
                    }

                    // A short page marks the end: 20 returned leaves loading open, 13 sets no more
                    // data.
                    listView.setNoMoreData(data.size() < 20);

                } else {
                    // A successful reply with null data is treated like a failure when nothing is
                    // shown yet; otherwise the end flag comes from the total count.
                    if (historyList.isEmpty()) {
                        emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                    } else {
                        listView.setNoMoreData(historyList.size() < 20);
                    }
                }
            } else {
                // On failure, rows already on screen are kept, and the retry view appears only
                // over an empty list.
                if (historyList.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    };

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        initData();
    }

    private class ExchangeHistoryAdapter extends BaseListAdapter<ExchangeRecord> {

        public ExchangeHistoryAdapter(List<ExchangeRecord> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.mall_exchange_history_activity_list_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final ExchangeRecord record, int position) {
            // Keeps only the text before the first space of exchange_date; the length check covers
            // a value of only spaces, which splits into an empty array.
            String date = "";
            if (!TextUtils.isEmpty(record.exchange_date)) {
                String[] datetime = record.exchange_date.split(" ");
                if (datetime.length > 0) {
                    date = datetime[0];
                }
            }
            ((SimpleDraweeView) holder.getView(R.id.item_image)).setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(record.product_img_url)));
            holder.getTextView(R.id.item_name).setText(record.product_name);
            holder.getTextView(R.id.tv_time).setText(date);
            holder.getTextView(R.id.cost_gold).setText(String.format(getString(R.string.cost_gold), record.cost_fee));
            holder.getTextView(R.id.tv_source).setText(String.format(getString(R.string.exchange_source), StringUtils.isEmpty(record.activity_name) ? "" : record.activity_name));
            // The remark line is hidden when exchangeer_desc is empty, and the exchange button
            // shows only for "material" items that still lack a remark, so the two are never
            // visible together.
            holder.getTextView(R.id.tv_remark).setVisibility(StringUtils.isEmpty(record.exchangeer_desc) ? View.GONE : View.VISIBLE);
            holder.getTextView(R.id.tv_remark).setText(String.format(getString(R.string.exchange_remark), StringUtils.isEmpty(record.exchangeer_desc) ? "" : record.exchangeer_desc));
            holder.getTextView(R.id.tv_exchange).setVisibility("material".equals(record.merchandise_type) && StringUtils.isEmpty(record.exchangeer_desc) ? View.VISIBLE : View.GONE);
            holder.getTextView(R.id.tv_exchange).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Builds the exchange info from the record's start and end time and
                    // introduction, then opens the confirm screen with the record id and exchanged
                    // count.
                    ExchangeInfoEn exchangeInfoEn = new ExchangeInfoEn();
                    exchangeInfoEn.startTime = record.start_time;
                    exchangeInfoEn.endTime = record.end_time;
                    exchangeInfoEn.introduction = record.introduction;
                    ExchangeConfirmActivity.launch(MallExchangeHistoryActivity.this, exchangeInfoEn, String.valueOf(record.id), record.exchange_num);
                }
            });

            // 折扣相关
            if (!TextUtils.isEmpty(record.levelName) && !TextUtils.isEmpty(record.discount) && !TextUtils.isEmpty(record.discount_fee)) {
                // Reached only when level name, discount and discount fee are all non-empty;
                // setFlags replaces the paint's flags with strike-through plus anti-aliasing so
                // cost_fee shows crossed out.
                holder.getTextView(R.id.tv_discount_money).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.getTextView(R.id.tv_discount_money).setText("¥" + record.cost_fee);
                holder.getTextView(R.id.tv_discount_info).setText(record.levelName + record.discount + getResources().getString(R.string.discount));
                // discount_fee is parsed as a float and truncated: "12.8" gives 12; an unparsable
                // value leaves 0 as the gold cost.
                int costGold = 0;
                try {
                    costGold = Float.valueOf(record.discount_fee).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.getTextView(R.id.cost_gold).setText(String.format(getString(R.string.cost_gold), costGold));
            } else {
                // Without full discount data both discount views are cleared, and the plain
                // cost_fee set earlier stays as the gold cost.
                holder.getTextView(R.id.tv_discount_money).setText("");
                holder.getTextView(R.id.tv_discount_info).setText("");
            }
        }
    }
}
