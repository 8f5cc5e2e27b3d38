/*
 * Shows the user's name, avatar and gold-coin balance in a list header above a paged list of
 * exchangeable products. onCreate registers dataListener, shows the loading state and requests the
 * first page through initData. Each onExchangeableProducts reply appends to items, stores the last
 * item's id as the cursor for the next page and updates the load-more footer. onResume asks for
 * base data again, and onBaseData refreshes the coin count. Tapping a product opens its exchange
 * detail, and the title bar's right-hand text opens the exchange history.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.helper.ImageControllerUtil;
import app.helper.OnFeedbackClickListener;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ProductItem;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MallEntranceActivity extends TitlebarActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private ItemAdapter adapter;
    UserInfo2 userInfo;

    private List<ProductItem> items = new ArrayList<>();
    /**
     * Id of the last loaded product, sent as the paging cursor; it starts at 0 for the first page.
     */
    private int lastItemId;

    private TextView userNameView;
    private SimpleDraweeView avatarView;

    /**
     * Cast to int when it picks the plural form of the balance text.
     */
    private long goldCoin = 0;
    private TextView goldView;

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MallEntranceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_entrance_activity_layout);
        setTitle(R.string.mall_title);
        appRuntime.registerObserver(dataListener);
        initView();
        userInfo = UserInfo2.getInstance(this);
        showUserInfo(userInfo);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataListener);
    }

    /**
     * Requests pages of 20, the same size that onExchangeableProducts compares against to detect a
     * short page.
     */
    private void initData() {
        ((UserRequestManager) appRuntime.getManager(1)).listExchangeableProducts(lastItemId, 20);
    }

    private void initView() {
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.mall_exchange_history_title);
        setTitlebarTextColor(2, getResources().getColor(R.color.exchange_history));
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                MallExchangeHistoryActivity.launch(MallEntranceActivity.this);
                return true;
            }
        });
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                initData();
            }
        });
        View v = View.inflate(MallEntranceActivity.this, R.layout.mall_entrance_activity_list_header, null);
        userNameView = (TextView) v.findViewById(R.id.user_name);
        View rewardRule = v.findViewById(R.id.txt_tip);
        rewardRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RewardRuleActivity.launch(MallEntranceActivity.this, RewardRuleActivity.TYPE_COIN);
            }
        });
        avatarView = (SimpleDraweeView) v.findViewById(R.id.user_avator);
        goldView = (TextView) v.findViewById(R.id.user_gold);

        listView = (XListView) findViewById(R.id.mall_listview);
        // Both pull gestures start off; later paging goes through onLoadMore and the stopLoadMore
        // calls in the reply handler.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        // The header is added as non-selectable, so tapping it gives no item click.
        listView.addHeaderView(v, null, false);
        adapter = new ItemAdapter(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void requestGoldCoin() {
        ((UserRequestManager) appRuntime.getManager(1)).fetchBaseData();
    }

    private void showUserInfo(UserInfo2 user) {
        if (null == user) {
            return;
        }
        userNameView.setText(user.getPersonName());
        goldCoin = user.getGoldCoin();
        // The resize suffix is added to the header URL before it is parsed for the image view.
        avatarView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(user.getHeaderUrl())));
        // The count picks the plural form and also fills the format argument, so a balance of 1
        // and a balance of 5 can use different wording.
        goldView.setText(getResources().getQuantityString(R.plurals.mall_user_gold, (int) goldCoin, goldCoin));
    }

    private ResponseDispatcher dataListener = new ResponseDispatcher() {
        @Override
        public void onExchangeableProducts(boolean isSuccess, int code, List<ProductItem> items) {
            if (isSuccess) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                if (null != items) {
                    MallEntranceActivity.this.items.addAll(items);
                    // After addAll, an empty list means the first page came back empty, so no-data
                    // is shown instead of the list.
                    if (MallEntranceActivity.this.items.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        // The last item's id becomes the cursor, so the next initData continues
                        // after it.
                        lastItemId = MallEntranceActivity.this.items.get(MallEntranceActivity.this.items.size() - 1).id;
                    }
                    adapter.notifyDataSetChanged();
                    // A short page passes true: 7 items gives 7 < 20, so true, while a full page
                    // of 20 passes false.
                    listView.stopLoadMore(items.size() < 20);
                } else {
                    // A successful reply with a null list shows retry only when nothing has loaded
                    // yet; otherwise the list stays and the footer is updated.
                    if (MallEntranceActivity.this.items.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    } else {
                        listView.stopLoadMore(MallEntranceActivity.this.items.size() < 20);
                    }
                }
            } else {
                // A failure after some pages have loaded leaves the loaded list visible.
                if (MallEntranceActivity.this.items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void onBaseData(boolean bolSuccess, UserInfo2 user) {
            if (bolSuccess) {
                userInfo = user;
                // On success the returned user is read directly, so a non-null user is expected
                // with it.
                goldCoin = user.getGoldCoin();
                goldView.setText(getResources().getQuantityString(R.plurals.mall_user_gold, (int) goldCoin, goldCoin));
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The offset of 2 maps list position 2 to items[0], skipping the rows that come before the
        // products, including the header added in initView.
        int index = position - 2;
        MallExchangeDetailActivity.launch(this, "" + items.get(index).product_id);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        initData();
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is fetched again after returning from the exchange
        // screens.
        requestGoldCoin();
    }

    //商品列表数据适配器
    private static class ItemAdapter extends BaseListAdapter<ProductItem> {

        public ItemAdapter(List<ProductItem> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.mall_entrance_activity_list_item;
        }

        @Override
        protected void bindView(ViewHolder holder, ProductItem item, int position) {
            TextView titleView = holder.getTextView(R.id.item_name);
            titleView.setText(item.product_name);
            TextView costGold = holder.getTextView(R.id.cost_gold);
            // cost_fee both picks the plural form and fills the format argument.
            costGold.setText(titleView.getResources().getQuantityString(R.plurals.mall_item_cost_gold, item.cost_fee, item.cost_fee));
            SimpleDraweeView iconView = (SimpleDraweeView) holder.getView(R.id.item_image);
            iconView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.product_img_url)));
            // Only 1 shows the limit badge. Both branches set visibility because a reused row can
            // still hold the other state.
            if (item.is_num_limit == 1) {
                holder.getView(R.id.iv_limit).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_limit).setVisibility(View.GONE);
            }
        }
    }
}
