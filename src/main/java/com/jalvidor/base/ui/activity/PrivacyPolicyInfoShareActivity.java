/*
 * Loads the personal-information sharing statement in a web view and turns the user's answer into
 * a consent result. Agreeing initializes JPush, Gensee, the X5 web core and CloudAtlas analytics,
 * records key_is_agree_privacy as 1, posts CODE_PRIVSCY_AGREE and closes the screen. Cancelling or
 * a first back press posts CODE_PRIVSCY_AGREE_NOT and closes it without touching the flag. The
 * title keeps the per_info_share string throughout.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.jalvidor.ms.R;
import com.gensee.fastsdk.GenseeLive;
import com.nd.cloudatlas.CloudAtlas;
import com.nd.cloudatlas.ENV_TYPE;
import com.nd.cloudatlas.UploadStrategy;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

import app.event.Message2;
import app.helper.PrefStore;

import config.ApiConfig;

/**
 * 隐私政策，个人信息共享条律声明
 */
public class PrivacyPolicyInfoShareActivity extends BaseWebViewActivity {

    /**
     * Adding FLAG_ACTIVITY_NEW_TASK means a service or application context can also open this
     * screen.
     */
    public static void launch(Context context) {
        Intent localIntent = new Intent(context, PrivacyPolicyInfoShareActivity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);
    }

    Button agreeButton;
    Button cancelButton;
    LinearLayout privacyLayout;

    @Override
    public void initUrl() {
        // The CDN host plus a fixed page path, read by the base class from localUrl.
        this.localUrl = ApiConfig.CDN_HOST + "static/agreement/sharePersonal.html";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate so the inherited setup builds this layout, which holds
        // the agree and cancel buttons found below.
        setCustomLayout(R.layout.webview_layout_privacy);
        super.onCreate(savedInstanceState);
        setTitle(R.string.per_info_share);
        showProgress();
        agreeButton = (Button) this.findViewById(R.id.btn_agree_p);
        agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ignores a tap that follows too soon after the last one, avoiding a second round
                // of SDK setup and a duplicate agree event.
                if (isFastDoubleClick()) {
                    return;
                }
                initJPush();
                GenseeLive.initConfiguration(getApplicationContext());
                initX5Environment();
                configureCloudAtlas();
                // Saved before posting so that subscribers reacting to the event read 1.
                PrefStore.getInstance().putInt("key_is_agree_privacy", 1).commit();
                EventBus.getDefault().post(new Message2<Object>(Message2.CODE_PRIVSCY_AGREE, false));
                finish();
            }
        });

        cancelButton = (Button) this.findViewById(R.id.btn_cancel_p);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new Message2<Object>(Message2.CODE_PRIVSCY_AGREE_NOT, false));
                finish();
            }
        });
        privacyLayout  = this.findViewById(R.id.ll_privacy);
        // This screen does not show the ll_privacy part of the shared layout.
        privacyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        // Ends the progress indicator started in onCreate; the page title is not used here.
        dismissProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a non-repeated back press is taken as refusal and consumed; held-key repeats go to
        // super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            EventBus.getDefault().post(new Message2<Object>(Message2.CODE_PRIVSCY_AGREE_NOT, false));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    private void initX5Environment() {
        // Allows the X5 core download without Wi-Fi, and hands QbSdk the application context since
        // this activity is finished straight after.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean x5Loaded) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                new StringBuilder().append(" onViewInitFinished is ").append(x5Loaded);
                if (x5Loaded) {
                    new StringBuilder().append(" onViewInitFinished 加载 成功 ").append(x5Loaded);
                } else {
                    new StringBuilder().append(" onViewInitFinished 加载 失败！！！使用原生安卓webview ").append(x5Loaded);
                }
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * 配置埋点收集
     */
    private void configureCloudAtlas() {
        // All options are set before init: formal environment, logging enabled, interval uploads
        // in batches of 50 with a 30000 interval; the lifecycle helper is registered last.
        CloudAtlas.switchEnv(ENV_TYPE.FORMAL);
        CloudAtlas.setLogEnabled(true);
        CloudAtlas.setUploadStrategy(UploadStrategy.UPLOAD_BY_INTERVAL);
        CloudAtlas.setFlushBulkSize(50);
        CloudAtlas.setFlushInterval(30000);
        CloudAtlas.init(this, false);
        CloudAtlas.registerLifecycleHelper();
    }
}
