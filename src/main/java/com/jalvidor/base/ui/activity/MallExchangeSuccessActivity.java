/*
 * Confirms a finished exchange: it shows the exchanged item's name, capped quantity and image from
 * the launching intent, then requests other merchandise for the same exchange info id and lays the
 * reply out two items per table row. The history button starts MallExchangeHistoryActivity for a
 * result, and the remark link opens ExchangeConfirmActivity; results with code 1002 or
 * REQUEST_FILL_INFO update hasRemark and refresh the link. The link shows only for "material"
 * exchanges without a remark, and which launch overload was used decides that type.
 */
package com.jalvidor.base.ui.activity;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helper.ImageControllerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城-兑换成功
 */
public class MallExchangeSuccessActivity extends TitlebarActivity {

    /**
     * Bundle key for the ExchangeInfoEn parcel; onCreate needs it, since its id is read
     * unconditionally.
     */
    public static final String INTENT_EXCHANGE_INFO = "exchange_info";

    private MallDetailEn mallDetail;
    private ExchangeInfoEn exchangeInfo;
    private int exchangeQty;
    private String recordId;
    private String merchandiseType;
    private boolean hasRemark;

    private List<ExchangeProductEn> hotItems = new ArrayList<ExchangeProductEn>();
    private LayoutInflater inflater;
    private TableLayout hotItemsGrid = null;
    private TextView rememberRemarkView;

    /**
     * Copy of exchangeInfo.id; the request sends it, and replies carrying a different id are
     * ignored.
     */
    private int exchangeInfoId;

    /**
     * Asks for other merchandise tied to this exchange info; the items arrive later in
     * dataListener.onRandomMerchandise.
     */
    private void initData() {
        UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
        manager.listRadonMerchandise(String.valueOf(exchangeInfoId));
    }

    private void initView() {
        this.setTitle(R.string.mall_exchange_success_title);

        TextView item_name = (TextView) this.findViewById(R.id.item_name);
        item_name.setText(mallDetail.product_name);

        TextView item_qty = (TextView) this.findViewById(R.id.item_qty);
        // Quantity display is capped: 3 shows "x3", 12 shows "x9+".
        if (exchangeQty < 10) {
            item_qty.setText("x" + exchangeQty);
        } else {
            item_qty.setText("x" + 9 + "+");
        }

        ImageView item_image = (ImageView) this.findViewById(R.id.item_image);
        item_image.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(mallDetail.img_url)));

        hotItemsGrid = (TableLayout) this.findViewById(R.id.hot_items_grid);

        TextView historyBtn = (TextView) this.findViewById(R.id.history_btn);
        historyBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current remark flag; the history screen hands it back under
                // REQUEST_FILL_INFO.
                MallExchangeHistoryActivity.launchForResult(MallExchangeSuccessActivity.this, hasRemark);
            }
        });

        TextView mallEntranceBtn = (TextView) this.findViewById(R.id.entrance_btn);
        mallEntranceBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ExchangeActivity.launch(MallExchangeSuccessActivity.this);
                finish();
            }
        });

        rememberRemarkView = (TextView) this.findViewById(R.id.tv_remember_remark);
        // setFlags replaces all paint flags with underline alone, so anti-aliasing is switched
        // back on next.
        rememberRemarkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rememberRemarkView.getPaint().setAntiAlias(true);
        // Shown only for material exchanges still missing a remark; onActivityResult reapplies the
        // same rule.
        rememberRemarkView.setVisibility("material".equals(merchandiseType) && !hasRemark ? View.VISIBLE : View.GONE);
        rememberRemarkView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ExchangeConfirmActivity.launch(MallExchangeSuccessActivity.this, exchangeInfo, recordId, exchangeQty);
            }
        });
    }

    /**
     * Overload for non-material goods: merchandise_type is "others" and no has_remark extra is
     * set, so onCreate reads false and the remark link stays hidden.
     */
    public static void launch(Context context, MallDetailEn mallDetail, int exchangeQty, ExchangeInfoEn exchangeInfo, String recordId) {
        Intent intent = new Intent(context, MallExchangeSuccessActivity.class);
        intent.putExtra("item_detail", (Parcelable) mallDetail);
        intent.putExtra("exchange_qty", exchangeQty);
        intent.putExtra("record_id", recordId);
        intent.putExtra("merchandise_type", "others");
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_EXCHANGE_INFO, exchangeInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private View createGridItem(final ExchangeProductEn info) {
        // Inflated with no parent; the TableRow it is added to in fillGrid supplies its layout
        // parameters.
        View itemView = inflater.inflate(R.layout.mall_exchange_success_activity_grid_item, null);
        TextView item_name = (TextView) itemView.findViewById(R.id.item_name);
        ImageView iv_limit = (ImageView) itemView.findViewById(R.id.iv_limit);
        item_name.setText(info.merchandiseName);
        SimpleDraweeView imgUrl = (SimpleDraweeView) itemView.findViewById(R.id.item_image);
        imgUrl.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(info.imgUrl)));

        // packageLimitSwitch must be non-null here; only the exact value "limit" shows the badge.
        if (info.packageLimitSwitch.equals("limit")) {
            iv_limit.setVisibility(View.VISIBLE);
        } else {
            iv_limit.setVisibility(View.GONE);
        }

        itemView.setTag(info);
        itemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens that item's detail with the same exchange info and closes this screen.
                MallExchangeDetailActivity.launch(MallExchangeSuccessActivity.this, String.valueOf(info.id), exchangeInfo);
                finish();
            }
        });

        return itemView;
    }

    private void fillGrid() {
        // The loop moves two items per row (i++ plus i += 1): with 5 items, rows hold items 0 and
        // 1, 2 and 3, then 4 alone.
        for (int i = 0; i < hotItems.size(); i++) {
            TableRow row = new TableRow(this);
            row.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            row.addView(createGridItem(hotItems.get(i)));
            if (hotItems.size() > i + 1) {
                row.addView(createGridItem(hotItems.get(i + 1)));
            }
            row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
            hotItemsGrid.addView(row);
            i += 1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returned from filling in the exchange remark
        if (requestCode == 1002) {
            if (data != null && data.getExtras() != null) {
                hasRemark = data.getExtras().getBoolean("has_remark");
                rememberRemarkView.setVisibility("material".equals(merchandiseType) && !hasRemark ? View.VISIBLE : View.GONE);
            }
        }
        // The history screen's finish() always sets this extra, so returning from it refreshes the
        // link under the same rule.
        if (requestCode == MallExchangeHistoryActivity.REQUEST_FILL_INFO) {
            if (data != null && data.getExtras() != null) {
                hasRemark = data.getExtras().getBoolean(MallExchangeHistoryActivity.HAS_REMARK_FROM_FILL_INFO);
                rememberRemarkView.setVisibility("material".equals(merchandiseType) && !hasRemark ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mall_exchange_success_activity);
        // Registered before initData sends the request so the reply reaches dataListener; removed
        // in onDestroy.
        appRuntime.registerObserver(this.dataListener);

        inflater = this.getLayoutInflater();
        // Extras and the exchange info parcel must be present, as both launch overloads supply
        // them; they are read before initView, which uses mallDetail, merchandiseType and
        // hasRemark.
        final Bundle bundle = getIntent().getExtras();
        exchangeQty = bundle.getInt("exchange_qty");
        recordId = bundle.getString("record_id");
        merchandiseType = bundle.getString("merchandise_type");
        hasRemark = bundle.getBoolean("has_remark");
        exchangeInfo = getIntent().getExtras().getParcelable(INTENT_EXCHANGE_INFO);
        exchangeInfoId = exchangeInfo.id;
        mallDetail = bundle.getParcelable("item_detail");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(this.dataListener);
    }

    private ResponseDispatcher dataListener = new ResponseDispatcher() {

        @Override
        public void onRandomMerchandise(boolean isSuccess, String info_id, List<ExchangeProductEn> data) {
            // Only non-empty successful replies for this exchange info id reach the grid; the
            // items are appended to hotItems, then fillGrid lays out the whole list.
            if (isSuccess && info_id.equals(String.valueOf(exchangeInfoId))) {
                if (data != null && data.size() > 0) {
                    hotItems.addAll(data);
                    fillGrid();
                }
            }
        }

    };

    /**
     * @param mallDetail 商品详情
     * @param exchangeQty 兑换数量
     * @param hasRemark 已填写兑换信息
     * @param exchangeInfo 活动信息
     */
    public static void launch(Context context, MallDetailEn mallDetail, int exchangeQty, boolean hasRemark, ExchangeInfoEn exchangeInfo, String recordId) {
        // Overload for material goods: merchandise_type "material" lets the remark link appear
        // whenever hasRemark is false.
        Intent intent = new Intent(context, MallExchangeSuccessActivity.class);
        intent.putExtra("has_remark", hasRemark);
        intent.putExtra("item_detail", (Parcelable) mallDetail);
        intent.putExtra("exchange_qty", exchangeQty);
        intent.putExtra("record_id", recordId);
        intent.putExtra("merchandise_type", "material");
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_EXCHANGE_INFO, exchangeInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
