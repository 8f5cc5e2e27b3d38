/*
 * Lists the products of one exchange event, with no paging or refresh. The event comes from a
 * parcelable ExchangeInfoEn passed in the arguments. onCreate unpacks the event and its
 * merchandise list, onCreateView builds the list, and ExchangeProductAdapter renders each product
 * with its cost, status label, image and member price. Tapping a product opens its detail screen
 * only while the event is open; statuses -1 and 1 show a toast instead.
 */
package com.jalvidor.base.ui.fragment;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.helper.ImageControllerUtil;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.MallExchangeDetailActivity;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MallExchangeListFragment extends BaseFragment {
    private XListView listView;
    /**
     * Holds the same list object as exchangeInfo.merchandiseVoList; the adapter and the click
     * handler both read it.
     */
    private List<ExchangeProductEn> products;
    private ExchangeProductAdapter productAdapter;
    /**
     * Its status is read on every click and every row bind; the click handler treats -1 and 1 as
     * closed and every other value as open.
     */
    private ExchangeInfoEn exchangeInfo;

    private void initViews(View rootView) {
        listView = (XListView) rootView.findViewById(R.id.mall_listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        productAdapter = new ExchangeProductAdapter(products);
        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The status is checked at tap time for the whole event, not per product, so every
                // row reacts the same way.
                if (exchangeInfo.status == -1) {
                    ToastUtil.showToast(getActivity(), R.string.exchange_act_not_start);
                } else if (exchangeInfo.status == 1) {
                    ToastUtil.showToast(getActivity(), R.string.exchange_act_end);
                } else {
                    // Position 1 opens products.get(0), because list positions are taken to run
                    // one ahead of the products. The id becomes a string by concatenation with an
                    // empty string.
                    MallExchangeDetailActivity.launch(getActivity(), "" + products.get(position - 1).id, exchangeInfo);
                }
            }
        });
    }

    public MallExchangeListFragment() {

    }

    public static MallExchangeListFragment newInstance(ExchangeInfoEn exchangeInfoEn) {
        MallExchangeListFragment fragment = new MallExchangeListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("exchange_info", exchangeInfoEn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads back the event stored by newInstance. With no arguments, both exchangeInfo and
            // products stay null, and initViews builds the adapter over a null list.
            exchangeInfo = bundle.getParcelable("exchange_info");
            products = exchangeInfo.merchandiseVoList;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against a
        // container.
        View rootView = inflater.inflate(R.layout.fragment_exchange, null);
        initViews(rootView);
        return rootView;
    }


    private class ExchangeProductAdapter extends BaseListAdapter<ExchangeProductEn> {

        public ExchangeProductAdapter(List<ExchangeProductEn> list) {
            super(list);
        }

        /**
         * Maps -1 and 1 to their own labels and every other status to the ongoing label; bindView
         * asks for it only when the status is not 0.
         */
        private String getStatusText(int status) {
            switch (status) {
                case -1:
                    return getString(R.string.status_unstart);
                case 1:
                    return getString(R.string.status_end);
                default:
                    return getString(R.string.status_ongoing);
            }
        }

        @Override
        protected void bindView(ViewHolder holder, ExchangeProductEn productEn, int position) {
            TextView productName = holder.getTextView(R.id.item_name);
            productName.setText(productEn.merchandiseName);

            TextView costText = holder.getTextView(R.id.cost_gold);
            final Resources resources = productName.getResources();
            int coin = productEn.consumeNumber;
            // The coin count is both the plural selector and the format argument, so the locale's
            // plural rules pick the wording, for instance for 1 coin versus 5 coins.
            costText.setText(resources.getQuantityString(R.plurals.mall_item_cost_gold, coin, coin));

            TextView statusText = holder.getTextView(R.id.tv_status);
            // Status 0 hides the label; any other status shows the text chosen by getStatusText.
            if (exchangeInfo.status == 0) {
                statusText.setVisibility(View.GONE);
            } else {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getStatusText(exchangeInfo.status));
            }

            SimpleDraweeView img = (SimpleDraweeView) holder.getView(R.id.item_image);
            // The URL goes through addResizeSuffix before parsing, so the resized form of the
            // image is requested.
            img.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(productEn.imgUrl)));

            // Only the exact value "limit" shows the limit badge; every other value hides it.
            if (productEn.packageLimitSwitch.equals("limit")) {
                holder.getView(R.id.iv_limit).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_limit).setVisibility(View.GONE);
            }
            // 是否有会员价
            ImageView memberImg = (ImageView) holder.getView(R.id.img_memberprice);
            TextView memberPrice = holder.getTextView(R.id.cost_gold_member);
            // A non-empty discount shows the member badge and the price prefixed with "¥ ", and
            // keeps the name to one line. Otherwise both are made invisible rather than gone, so
            // they still take their space, and the name may wrap to two lines and is centered
            // vertically.
            if (!TextUtils.isEmpty(productEn.discount)) {
                memberImg.setVisibility(View.VISIBLE);
                memberPrice.setVisibility(View.VISIBLE);
                memberPrice.setText("¥ " + productEn.discountFee);
                productName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                productName.setSingleLine(true);
            } else {
                memberImg.setVisibility(View.INVISIBLE);
                memberPrice.setVisibility(View.INVISIBLE);
                productName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                productName.setMaxLines(2);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) productName.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                productName.setLayoutParams(params);
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.mall_entrance_activity_list_item;
        }
    }
}
