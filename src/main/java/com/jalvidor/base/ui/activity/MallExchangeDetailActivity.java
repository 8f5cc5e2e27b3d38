/*
 * Shows one gold-coin mall product, lets the user pick a quantity and exchange it, then moves on
 * to a confirmation or success screen. initData fires three requests: product detail, per-level
 * member prices and member club info. Their replies come back through the two listener objects in
 * any order, and they fill mallDetail, discount and discountFee. The exchange button, the quantity
 * dialog and the exchange reply all price an item the same way. When discount is non-empty they
 * use discountFee, and otherwise they use mallDetail.cost_fee, checked against the local goldCoin
 * balance. A successful exchange deducts coins locally and writes the new balance back to the
 * shared user info.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.remote.ApiResponseRouter;
import app.remote.ResponseDispatcher;
import app.remote.RemoteDataManager;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.LevelEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.ExchangeResultEntity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.jalvidor.base.ui.entity.MemberDiscount;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.List;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;
import app.helper.ImageControllerUtil;

/**
 * The activity is itself the click listener for the exchange button, which initView attaches only
 * when the product is exchangeable.
 */
public class MallExchangeDetailActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Key for the parcelable exchange info that the launch overloads put into the intent extras
     * and onResolveIntent reads back.
     */
    public static final String INTENT_EXCHANGE_INFO = "intent_exchange_info";
    private String productId;
    private MallDetailEn mallDetail;
    private MessageDialog dialog;
    /**
     * Last quantity parsed from the dialog. The material confirmation launch and onActivityResult
     * reuse it after the request completes.
     */
    private int quantity;
    /**
     * Local copy of the user's coin balance, truncated to int in onCreate. It is lowered after
     * each successful exchange and then pushed back with setGoldCoin.
     */
    private int goldCoin = 0;
    /**
     * Per-item price after the member discount, truncated to an integer. For example "12.8"
     * becomes 12. It is used only while discount is non-empty.
     */
    private int discountFee = 0;
    private ExchangeInfoEn exchangeInfo;
    private EmptyEmbeddedContainer emptyContainer;
    private LevelEn memberClubInfo;
    RemoteDataManager memberClubManager;
    /**
     * Kept so that memberClubListener can pick the club discount again when club info arrives
     * after the level list.
     */
    List<MemberDiscount> memberLevels;
    /**
     * Registered with appRuntime in onCreate, so it receives the product detail, level price and
     * exchange replies for this screen.
     */
    private ResponseDispatcher mallListener = new ResponseDispatcher() {

        @Override
        public void onMerchandiseLevel(boolean success, ApiResponse<List<MemberDiscount>> response) {
            // A null or empty list leaves the existing price rows and the current discount
            // untouched.
            if (response != null && response.data != null && response.data.size() != 0) {
                memberLevels = response.data;
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout costLayout = (LinearLayout) findViewById(R.id.layout_price_list);
                // Clearing first means a repeated reply, such as one after a retry, replaces the
                // rows instead of appending duplicates.
                costLayout.removeAllViews();
                for (MemberDiscount detail : response.data) {
                    View view = inflater.inflate(R.layout.mer_level_item, null);
                    TextView memberTypeTV = (TextView) view.findViewById(R.id.tv_memeber_type);
                    TextView memberDiscountTV = (TextView) view.findViewById(R.id.tv_memeber_discount);
                    TextView memberDiscountFeeTV = (TextView) view.findViewById(R.id.tv_memeber_price);
                    memberTypeTV.setText(detail.getLevelName());
                    memberDiscountTV.setText(detail.getDiscount() + getResources().getString(R.string.discount));
                    memberDiscountFeeTV.setText("¥ " + detail.getDiscountFee());
                    costLayout.addView(view);
                    // Levels are compared as strings. For example memberLevel 2 becomes "2" and
                    // matches getMlev() "2", and that row's discount becomes the active price.
                    if ((detail.memberLevel + "").equals(userInfo.getMlev())) {
                        discount = detail.getDiscount();
                        try {
                            // The fee is parsed as a float and then truncated, so "9.9" gives 9.
                            // Text that cannot be parsed gives 0, with discount already assigned
                            // from the same row.
                            discountFee = Float.valueOf(detail.getDiscountFee()).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            discountFee = 0;
                        }
                    }
                    /*若用户有会员资格，当前会员等级为有效级别的，则使用该会员折扣*/
                    if (null != memberClubInfo && !TextUtils.isEmpty(memberClubInfo.curLevel) && (detail.memberLevel + "").equals(memberClubInfo.curLevel)) {
                        discount = detail.getDiscount();
                        try {
                            discountFee = Float.valueOf(detail.getDiscountFee()).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            discountFee = 0;
                        }
                    }
                }
            }
            return;
        }

        @Override
        public void onProductDetail(boolean success, String id, MallDetailEn data) {
            // On failure the retry state appears only if no product is shown yet. A product that
            // was already loaded stays on screen.
            if (!success) {
                if (null == mallDetail) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                return;
            } else {
                // Replies whose id differs from productId are ignored, since the listener gets
                // every detail reply dispatched to it.
                if (!id.equals(productId)) {
                    return;
                }
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                mallDetail = data;
                if (mallDetail != null) {
                    initView();
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void onExchange(boolean success, String id, int qty, ExchangeResultEntity result) {
            // A null result ends here without a toast or any change to the balance.
            if (result == null) {
                return;
            }
            // Any server message is toasted before rsp_code is checked, so failure messages are
            // shown too.
            if (!TextUtils.isEmpty(result.msg)) {
                ToastUtil.showToast(MallExchangeDetailActivity.this, result.msg);
            }
            if (result.rsp_code != 0) {
                return;
            }
            if (!success) {
                return;
            } else {
                // This deducts with the same price rule as the dialog. For example qty 3 at
                // discountFee 12 takes goldCoin from 100 to 64.
                if (!TextUtils.isEmpty(discount)) {
                    goldCoin -= qty * discountFee;
                } else {
                    goldCoin -= qty * mallDetail.cost_fee;
                }
                userInfo.setGoldCoin(goldCoin);
                // Material products go to the confirmation screen and this activity is not
                // finished, unlike the other branch. A later onActivityResult can then launch the
                // success screen.
                if ("material".equals(mallDetail.product_type)) {
                    ExchangeConfirmActivity.launch(MallExchangeDetailActivity.this, exchangeInfo, String.valueOf(result.recordId), quantity);
                } else {
                    MallExchangeSuccessActivity.launch(MallExchangeDetailActivity.this, mallDetail, qty, exchangeInfo, String.valueOf(result.recordId));
                    finish();
                }
            }
        }
    };

    /**
     * Receives the member club reply and reapplies the discount rules if the level list has
     * already arrived.
     */
    private ApiResponseRouter memberClubListener = new ApiResponseRouter() {

        @Override
        public void respMemberClubInfo(boolean success, ApiResponse<LevelEn> response) {
            if (success) {
                memberClubInfo = response.data;
                if (null != memberClubInfo) {
                    // If the level list has not arrived yet, nothing is done here.
                    // onMerchandiseLevel then applies memberClubInfo when the list comes in, so
                    // both arrival orders end up with the same rule.
                    if (null != memberLevels) {
                        for (MemberDiscount detail : memberLevels) {
                            if ((detail.memberLevel + "").equals(userInfo.getMlev())) {
                                discount = detail.getDiscount();
                                try {
                                    discountFee = Float.valueOf(detail.getDiscountFee()).intValue();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    discountFee = 0;
                                }
                            }
                            /*若用户有会员资格，当前会员等级为有效级别的，则使用该会员折扣*/
                            if (null != memberClubInfo && !TextUtils.isEmpty(memberClubInfo.curLevel) && (detail.memberLevel + "").equals(memberClubInfo.curLevel)) {
                                discount = detail.getDiscount();
                                try {
                                    discountFee = Float.valueOf(detail.getDiscountFee()).intValue();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    discountFee = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    private String discount;

    private UserInfo2 userInfo;

    /**
     * Without a discountfee extra, discount starts as null and the full cost_fee applies until a
     * level reply sets a discount.
     */
    public static void launch(Context ctx, String id) {
        Intent intent = new Intent(ctx, MallExchangeDetailActivity.class);
        intent.putExtra("product_id", id);
        ctx.startActivity(intent);
    }

    /**
     * Same as the plain launch, with the exchange info passed on to the confirmation and success
     * screens.
     */
    public static void launch(Context ctx, String id, ExchangeInfoEn exchangeInfo) {
        Intent intent = new Intent(ctx, MallExchangeDetailActivity.class);
        intent.putExtra("product_id", id);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(INTENT_EXCHANGE_INFO, exchangeInfo);
        intent.putExtras(mBundle);
        ctx.startActivity(intent);
    }

    /**
     * The caller's discount fee string becomes the initial price. onResolveIntent parses it, and a
     * matching level reply can replace it later.
     */
    public static void launch(Context ctx, String id, String discountFee, ExchangeInfoEn exchangeInfo) {
        Intent intent = new Intent(ctx, MallExchangeDetailActivity.class);
        intent.putExtra("product_id", id);
        intent.putExtra("discountfee", discountFee);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(INTENT_EXCHANGE_INFO, exchangeInfo);
        intent.putExtras(mBundle);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_exchange_detail_act);

        setTitle(R.string.mall_item_detail_title);

        // Each registerObserver here is paired with an unregisterObserver in onDestroy, so replies
        // stop reaching a destroyed activity.
        appRuntime.registerObserver(mallListener);
        memberClubManager = (RemoteDataManager) appRuntime.getManager(3);
        appRuntime.registerObserver(memberClubListener);

        userInfo = UserInfo2.getInstance(this);
        goldCoin = (int) userInfo.getGoldCoin();

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                initData();
            }
        });
        // The loading state stays until onProductDetail switches it to normal or retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        // Needs productId already set, because initData parses it as an integer.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(mallListener);
        appRuntime.unregisterObserver(memberClubListener);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // The discount string doubles as the flag for discounted pricing. Non-empty means
        // discountFee is used everywhere.
        productId = intent.getStringExtra("product_id");
        discount = intent.getStringExtra("discountfee");
        if (!TextUtils.isEmpty(discount)) {
            try {
                discountFee = Float.valueOf(discount).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                discountFee = 0;
            }
        }
        // Every launch overload puts at least the product id extra, so getExtras() has a bundle.
        // exchangeInfo is null when no exchange info was passed.
        exchangeInfo = intent.getExtras().getParcelable(INTENT_EXCHANGE_INFO);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // Restores the product and id so that a reply for the same id can replace mallDetail after
        // recreation.
        mallDetail = savedInstanceState.getParcelable("data");
        productId = savedInstanceState.getString("id");
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putParcelable("data", mallDetail);
        outState.putString("id", productId);
    }

    private void initView() {
        TextView tv;
        tv = (TextView) findViewById(R.id.item_name);
        tv.setText(mallDetail.product_name);

        tv = (TextView) findViewById(R.id.cost_gold);
        // Price label is cost_fee followed by the optional unit text. For example cost_fee 50 is
        // shown as "50" plus the suffix, or just "50" when the suffix is null.
        tv.setText(mallDetail.cost_fee + "" + (mallDetail.cost_fee_object == null ? "" : mallDetail.cost_fee_object));

        SimpleDraweeView img = (SimpleDraweeView) findViewById(R.id.item_image);
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        // Fresco shows the resized low-resolution URL first and swaps in the full image when it
        // loads. Reusing the old controller avoids building a new one each time.
        builder.setLowResImageRequest(ImageRequest.fromUri(ImageControllerUtil.addResizeSuffix(mallDetail.img_url)));
        builder.setImageRequest(ImageRequest.fromUri(mallDetail.img_url)).setTapToRetryEnabled(false).setOldController(img.getController()).setAutoPlayAnimations(true);
        img.setController(builder.build());

        tv = (TextView) findViewById(R.id.product_spec);
        String spec = mallDetail.product_spec != null ? mallDetail.product_spec : "";
        tv.setText(getString(R.string.spec_model) + "：" + spec);
        //商品简介
        TextView desc = (TextView) findViewById(R.id.product_desc);
        desc.setText(StringUtils.isEmpty(mallDetail.product_desc) ? getString(R.string.no_desc) : mallDetail.product_desc);

        TextView exchange = (TextView) findViewById(R.id.exchange_button);
        // When the product cannot be exchanged, the click listener is removed, the button is
        // disabled and it is relabelled as already exchanged.
        if (mallDetail.exchangeable) {
            exchange.setOnClickListener(this);
            exchange.setEnabled(true);
        } else {
            exchange.setOnClickListener(null);
            exchange.setText(R.string.done_exchanged);
            exchange.setEnabled(false);
        }
    }

    /**
     * The three requests are only sent here. Results arrive asynchronously through the registered
     * listeners in no fixed order. A product id that is not numeric makes parseInt throw.
     */
    private void initData() {
        UserRequestManager userRequestManager = (UserRequestManager) appRuntime.getManager(1);
        userRequestManager.getProductDetail(productId);
        userRequestManager.listLevelProducts(Integer.parseInt(productId));
        memberClubManager.getMemberInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Extras missing from the result skip this block. The record id is read from the
        // "product_id" extra, and the stored quantity and product are passed on.
        if (requestCode == 1002 && data != null && null != data.getExtras()) {
            boolean hasRemark = data.getExtras().getBoolean("has_remark");
            String recordId = data.getExtras().getString("product_id");
            MallExchangeSuccessActivity.launch(this, mallDetail, quantity, hasRemark, exchangeInfo, recordId);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // Only one unit is checked for affordability here. The dialog checks the chosen quantity
        // again before sending the request.
        if (!TextUtils.isEmpty(discount)) {
            if (goldCoin >= discountFee) {
                showQuantityDialog();
            } else {
                showAlert(getString(R.string.no_enough_coin));
            }
        } else {
            if (goldCoin >= mallDetail.cost_fee) {
                showQuantityDialog();
            } else {
                showAlert(getString(R.string.no_enough_coin));
            }
        }
    }


    /**
     * Builds the quantity dialog. The positive button validates the quantity and sends the
     * exchange, and the plus and minus buttons step the quantity while keeping the cost label in
     * sync.
     */
    private void showQuantityDialog() {
        dialog = new MessageDialog.Builder(this)
                .setContentLayout(R.layout.mall_exchange_select_qty_dialog)
                .setPositiveButton(getString(R.string.exchange), new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        // Goes through the activity's dialog field, because the callback parameter
                        // named dialog shadows it.
                        EditText qty = (EditText) MallExchangeDetailActivity.this.dialog.findViewById(R.id.exchange_qty);
                        String text = qty.getText().toString();

                        // Text that is not a number, or a quantity below 1 or above limited
                        // stock, is caught here. A toast is shown and the dialog is marked
                        // cancelled instead of sending a request.
                        try {
                            quantity = Integer.parseInt(text);
                            if (quantity <= 0 || (mallDetail.is_num_limit == 1 && quantity > mallDetail.inventory)) {
                                throw new NumberFormatException(text);
                            }

                            // A long product avoids int overflow on large entries. For example
                            // 100000 × 50000 exceeds the int range but is compared correctly here.
                            long totalFee;
                            if (!TextUtils.isEmpty(discount)) {
                                totalFee = (long) quantity * discountFee;
                            } else {
                                totalFee = (long) quantity * mallDetail.cost_fee;
                            }

                            // An affordable total sends the request. Otherwise an alert is shown,
                            // and the balance only changes when onExchange reports success.
                            if (totalFee <= goldCoin) {
                                requestExchange(quantity);
                            } else {
                                showAlert(getString(R.string.no_enough_coin));
                            }
                        } catch (Exception e) {
                            Toast.makeText(MallExchangeDetailActivity.this, getString(R.string.enter_right_num), Toast.LENGTH_LONG).show();
                            dialog.markCancelled();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();

        TextView inventoryTV = (TextView) dialog.findViewById(R.id.tv_inventory);
        // With is_num_limit 0 stock is unlimited, so the remaining stock line is hidden.
        if (mallDetail.is_num_limit == 0) {
            inventoryTV.setVisibility(View.GONE);
        } else {
            inventoryTV.setVisibility(View.VISIBLE);
            inventoryTV.setText(getResources().getQuantityString(R.plurals.stocks_left, mallDetail.inventory, mallDetail.inventory));
        }

        TextView tv = (TextView) dialog.findViewById(R.id.dialog_goldTV);
        // The format string shows the current local balance, including deductions from earlier
        // exchanges in this screen.
        String exmsg = String.format(getString(R.string.mall_item_exchange_my_gold), goldCoin);
        tv.setText(exmsg);

        final TextView costGold = (TextView) dialog.findViewById(R.id.cost_gold);

        // The unit cost label follows the same discount rule as the button and the request.
        if (!TextUtils.isEmpty(discount)) {
            costGold.setText(discountFee + "" + (mallDetail.cost_fee_object != null ? mallDetail.cost_fee_object : ""));
        } else {
            costGold.setText(mallDetail.cost_fee + "" + (mallDetail.cost_fee_object != null ? mallDetail.cost_fee_object : ""));
        }

        final EditText qtyEdit = (EditText) dialog.findViewById(R.id.exchange_qty);

        // With limited stock this gives 0 when inventory is 0 and 1 otherwise. Unlimited products
        // always start at 1.
        int qty = Math.min(mallDetail.inventory, 1);
        qtyEdit.setText(String.valueOf(mallDetail.is_num_limit == 0 ? 1 : qty));

        final ImageView addImageView = (ImageView) dialog.findViewById(R.id.plus);
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = qtyEdit.getText().toString();
                try {
                    // Plus adds one to the typed value. Non-numeric text is caught below and shows
                    // a toast.
                    int qty = Integer.parseInt(text) + 1;

                    //若产品类型为免费课程，则每个用户只能兑换一件
                    boolean isFreeCourse = "course".equals(mallDetail.product_type);
                    // For course products the step stops whenever the incremented value is at
                    // least 1, so from any non-negative entry the quantity does not grow.
                    boolean upperLimit = !mallDetail.exchangeable || qty >= 1;
                    if (isFreeCourse && upperLimit) {
                        return;
                    }
                    // With limited stock the quantity never steps above inventory. For example at
                    // 3 of 3 the click is ignored.
                    if (mallDetail.is_num_limit == 1 && qty > mallDetail.inventory) {
                        return;
                    }
                    int costFee;
                    if (!TextUtils.isEmpty(discount)) {
                        costFee = qty * discountFee;
                    } else {
                        costFee = qty * mallDetail.cost_fee;
                    }

                    // The step is applied only if the new total is affordable. For example with
                    // goldCoin 30 and price 12, going from 2 to 3 costs 36 and is refused.
                    if (costFee <= goldCoin) {
                        qtyEdit.setText(String.valueOf(qty));
                        costGold.setText(costFee + mallDetail.cost_fee_object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    Toast.makeText(MallExchangeDetailActivity.this, getString(R.string.enter_right_num), Toast.LENGTH_LONG).show();
                }
            }
        });

        final ImageView deleteImageView = (ImageView) dialog.findViewById(R.id.minus);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = qtyEdit.getText().toString();
                try {
                    // Minus only applies while the result stays at least 1, so the field never
                    // steps down to 0 or below.
                    int qty = Integer.parseInt(text) - 1;

                    int costFee;
                    if (qty > 0) {
                        if (!TextUtils.isEmpty(discount)) {
                            costFee = qty * discountFee;
                        } else {
                            costFee = qty * mallDetail.cost_fee;
                        }
                        qtyEdit.setText(String.valueOf(qty));
                        costGold.setText(costFee + mallDetail.cost_fee_object);
                    }
                } catch (Exception e) {
                    Toast.makeText(MallExchangeDetailActivity.this, getString(R.string.enter_right_num), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Plain one-button alert used for insufficient coins.
     */
    private void showAlert(String msg) {
        MessageDialog.showMessage(MallExchangeDetailActivity.this,
                getString(R.string.dlg_title),
                msg,
                getString(R.string.i_known));
    }

    /**
     * Only sends the request. Coin deduction and navigation happen in onExchange when the reply
     * arrives.
     */
    private void requestExchange(final int qty) {

        UserRequestManager userRequestManager = (UserRequestManager) appRuntime.getManager(1);
        userRequestManager.exchangeProduct(productId, qty);
    }
}
