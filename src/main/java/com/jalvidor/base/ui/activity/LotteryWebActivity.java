/*
 * Lottery center screen. onCreate installs a custom title bar and layout before super.onCreate,
 * registers lotteryListener, and requests the user's lottery activities. When the list arrives,
 * the title shows the first entry, a dropdown popup lists every entry, and the lottery page loads.
 * Each finished load and each dropdown pick pass the selected activity id to the page's initPage.
 * selectedIndex is shared by the dropdown, the description button and the bridge methods that open
 * history, prize and confirmation screens. The page can call lock and unlock to change what back
 * does.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.CheckableItem;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ActivityInfo2;
import com.jalvidor.base.view.LimitedHeightListView;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryWebActivity extends LotteryBaseWebViewActivity {
    private final String lotteryUrl = FileUtil.URL_ASSET + "html/module/welfare/lottery/index.html";
    /**
     * Volatile because lock and unlock run on the JavaScript bridge thread while onBackPressed
     * reads the flag on the UI thread.
     */
    volatile boolean locked = false;
    private EmptyEmbeddedContainer emptyContainer;
    private List<ActivityInfo2> activities = new ArrayList<>();
    private List<CheckableItem> titleItems = new ArrayList<>();
    private PopupWindow titlePopup;
    /**
     * Index into both activities and titleItems. It starts at 0 and changes only when a dropdown
     * row is clicked.
     */
    private int selectedIndex;

    public static void launch(Context c) {
        c.startActivity(new Intent(c, LotteryWebActivity.class));
    }

    private ResponseDispatcher lotteryListener = new ResponseDispatcher() {
        @Override
        public void onLotteryActivities(boolean isFromMe, List<ActivityInfo2> datas) {
            // With no data the screen falls back to the default title, shows the no-data empty
            // view, and never loads the page, so activities and titleItems keep whatever they held
            // before.
            if (datas == null || datas.size() == 0) {
                setTitle(R.string.text_lottery_center);
                setTitlebarDrawable(2, 0, 0);
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                emptyContainer.setVisibility(View.VISIBLE);
                return;
            }
            activities.clear();
            titleItems.clear();
            activities.addAll(datas);
            setTitle(datas.get(0).activity_name);
            for (int i = 0; i < datas.size(); i++) {
                // Only row 0 starts checked, matching the first activity shown in the title.
                CheckableItem item = new CheckableItem(datas.get(i).activity_name, i == 0);
                titleItems.add(item);
            }
            setupTitleDropdown(datas);
            // The page loads only after the lists are filled, because onPageFinishedEvent reads
            // activities at selectedIndex.
            loadUrl(localUrl);
        }
    };

    @Override
    public void initUrl() {
        super.initUrl();
        localUrl = lotteryUrl;
    }

    private void setupTitleDropdown(final List<ActivityInfo2> datas) {
        LimitedHeightListView mListView = (LimitedHeightListView) LayoutInflater.from(this).inflate(R.layout.lv_lottery_title, null, false);
        mListView.setAdapter(new TitleListAdapter(titleItems));

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The list is capped at half the screen height, for example 960 px on a 1920 px tall
        // display.
        mListView.setMaxHeight(dm.heightPixels / 2);

        titlePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.setContentView(mListView);

        findViewById(R.id.iv_open).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar toggles the popup, which is shown at the top of the window with a
                // 219 px vertical offset.
                if (!titlePopup.isShowing()) titlePopup.showAtLocation(mListView, Gravity.TOP, 0, 219);
                else titlePopup.dismiss();
            }
        });

        findViewById(R.id.title_right_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads from datas, the list this method was given, at the current selectedIndex.
                LotteryDescriptionActivity.launch(LotteryWebActivity.this, datas.get(selectedIndex).activity_info, datas.get(selectedIndex).begin_date, datas.get(selectedIndex).end_date);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both must precede super.onCreate, because the base onCreate inflates the layout using
        // customLayout.
        setCustomTitleBar(R.layout.lottery_title_layout);
        setCustomLayout(R.layout.lottery_webview_layout);

        super.onCreate(savedInstanceState);
        // Only an exact model string of "OPPO R7" switches the WebView to software rendering.
        if (Build.MODEL.equals("OPPO R7"))
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        emptyContainer = ((EmptyEmbeddedContainer) findViewById(R.id.eec));
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        appRuntime.registerObserver(lotteryListener);
        String userId = UserInfo2.getInstance(this).user_id;
        ((UserRequestManager) appRuntime.getManager(1)).getLotteryActivities(userId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result carrying REQUEST_CODE (2000) is consumed here without being passed to super.
        // Every other request code goes to the parent.
        if (LotteryPrizeWebActivity.REQUEST_CODE != requestCode) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadCurrentActivity() {
        JSONObject json = new JSONObject();
        try {
            // Requires activities to hold an entry at selectedIndex. Only a JSONException is
            // caught here.
            json.put("activity_id", activities.get(selectedIndex).activity_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:initPage('" + json.toString() + "')");
    }

    /**
     * web完成之后，强制加载文件的JS函数
     */
    @Override
    public void onPageFinishedEvent(WebView mWebView, String url) {
        // initPage is called on every page finish, so a back navigation inside the page also
        // receives the current activity id.
        loadCurrentActivity();
    }

    @JavascriptInterface
    public void changeTitle(String title) {
    }

    @JavascriptInterface
    public void lock() {
        locked = true;
    }

    @JavascriptInterface
    public void unlock() {
        locked = false;
    }

    @JavascriptInterface
    public void gotoHistory() {
        // The history, prize and confirmation screens are all launched from the bridge thread with
        // the selected activity's id.
        LotteryHistoryWebActivity.launch(this, activities.get(selectedIndex).activity_id);
    }


    @JavascriptInterface
    public void gotoPrize() {
        LotteryPrizeWebActivity.launch(this, activities.get(selectedIndex).activity_id);
    }

    @JavascriptInterface
    public void gotoPrizeConfirm(String data) {
        InfoConfirmActivity.launch(this, activities.get(selectedIndex).activity_id, data);
    }

    @Override
    public void onBackPressed() {
        // Unlocked: back steps through web history first and closes the activity only when there
        // is none. Locked: back always closes the activity.
        if (!locked) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(lotteryListener);
    }

    private class TitleListAdapter extends BaseListAdapter<CheckableItem> {

        TitleListAdapter(List<CheckableItem> datas) {
            super(datas);
        }

        @Override
        protected void bindView(ViewHolder holder, CheckableItem data, final int position) {
            holder.getTextView(R.id.tv_activity_name).setText(data.title);
            holder.getImageView(R.id.iv_check).setVisibility(data.check ? View.VISIBLE : View.GONE);
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A pick moves the check mark, retitles the bar, closes the popup, and
                    // reinitializes the already loaded page with the new id without reloading it.
                    selectedIndex = position;
                    for (int i = 0; i < getCount(); i++) {
                        CheckableItem item = titleItems.get(i);
                        item.check = i == position;
                    }
                    setTitle(titleItems.get(position).title);
                    notifyDataSetChanged();
                    titlePopup.dismiss();
                    loadCurrentActivity();
                }
            });
        }

        @Override
        protected int getLayoutId() {
            return R.layout.rl_lottery_title;
        }

    }
}
