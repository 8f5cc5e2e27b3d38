/*
 * Shows the privacy policy summary page in a web view and holds back the push, live-streaming, X5
 * web core and analytics SDKs until the user taps agree. Agreeing starts those SDKs, stores
 * key_is_agree_privacy as 1, posts CODE_PRIVSCY_AGREE on the default EventBus and closes the page.
 * Cancel and a first back press instead post CODE_PRIVSCY_AGREE_NOT and close it, so a Message2
 * subscriber always hears one of the two outcomes.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 隐私政策，隐私政策摘要页面
 */
public class PrivacyPolicyHeadActivity extends BaseWebViewActivity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context such as
     * the application context.
     */
    public static void launch(Context context) {
        Intent localIntent = new Intent(context, PrivacyPolicyHeadActivity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);
    }

    Button agreeButton;
    Button cancelButton;
    LinearLayout privacyLayout;

    @Override
    public void initUrl() {
        // The address is the CDN host plus a fixed path, handed to the base class through the
        // inherited localUrl field.
        this.localUrl = ApiConfig.CDN_HOST + "static/agreement/privacyPolicyAbstract.html";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs the inherited setup, because the lookups of btn_agree_p,
        // btn_cancel_p and ll_privacy below expect this layout.
        setCustomLayout(R.layout.webview_layout_privacy);
        super.onCreate(savedInstanceState);
        setTitle(R.string.per_info_head);
        showProgress();
        agreeButton = (Button) this.findViewById(R.id.btn_agree_p);
        agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Rapid repeated taps stop here, so the SDKs are not initialized twice and a
                // second agree event is not posted.
                if (isFastDoubleClick()) {
                    return;
                }
                initJPush();
                GenseeLive.initConfiguration(getApplicationContext());
                initX5Environment();
                configureCloudAtlas();
                // Written before the event is posted, so a subscriber that reads
                // key_is_agree_privacy already sees 1.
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
        privacyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        dismissProgress();
        // The page's own title replaces the per_info_head string only when the page reports a
        // non-empty one.
        if (!TextUtils.isEmpty(webView.getTitle())) {
            setTitle(webView.getTitle());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts as a refusal; repeats from a held key fall through to
        // the default handling, and returning true keeps the default back action from also
        // running.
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
        // Lets the X5 core be fetched over mobile data; the application context is passed because
        // this activity finishes right after the agree handler.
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
        // Every setting is applied before init: formal environment, logging on, interval uploads
        // in batches of 50 with 30000 as the flush interval; the lifecycle helper is registered
        // only after init.
        CloudAtlas.switchEnv(ENV_TYPE.FORMAL);
        CloudAtlas.setLogEnabled(true);
        CloudAtlas.setUploadStrategy(UploadStrategy.UPLOAD_BY_INTERVAL);
        CloudAtlas.setFlushBulkSize(50);
        CloudAtlas.setFlushInterval(30000);
        CloudAtlas.init(this, false);
        CloudAtlas.registerLifecycleHelper();
    }
}
