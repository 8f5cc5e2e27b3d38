/*
 * Presents the personal-information collection statement from the CDN in a web view, with agree
 * and cancel buttons that settle the user's privacy consent. On agree it starts JPush, Gensee, the
 * X5 core and CloudAtlas, saves key_is_agree_privacy as 1, posts CODE_PRIVSCY_AGREE and finishes.
 * Cancel or a first back press posts CODE_PRIVSCY_AGREE_NOT and finishes, leaving the flag
 * untouched. The title stays the per_info_person string for the whole visit.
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
 * 隐私政策，个人信息收集条律声明
 */
public class PrivacyPolicyInfoCollectActivity extends BaseWebViewActivity {

    /**
     * The new-task flag allows a start from a context that is not an activity.
     */
    public static void launch(Context context) {
        Intent localIntent = new Intent(context, PrivacyPolicyInfoCollectActivity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);
    }

    Button agreeButton;
    Button cancelButton;
    LinearLayout privacyLayout;

    @Override
    public void initUrl() {
        // Stored in the inherited localUrl, which is where the base web view activity takes its
        // page address from.
        this.localUrl = ApiConfig.CDN_HOST + "static/agreement/personalInformation.html";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate so the inherited setup uses the privacy layout whose buttons
        // are looked up next.
        setCustomLayout(R.layout.webview_layout_privacy);
        super.onCreate(savedInstanceState);
        setTitle(R.string.per_info_person);
        showProgress();
        agreeButton = (Button) this.findViewById(R.id.btn_agree_p);
        agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Guards against double taps firing the SDK setup and the agree event twice.
                if (isFastDoubleClick()) {
                    return;
                }
                initJPush();
                GenseeLive.initConfiguration(getApplicationContext());
                initX5Environment();
                configureCloudAtlas();
                // The flag is saved before posting, so any subscriber reacting to the event can
                // already read the value 1.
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
        // The shared layout's ll_privacy block is not used on this screen.
        privacyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        // Only hides the progress shown in onCreate; unlike the summary screen the page title is
        // not copied.
        dismissProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held back key repeats with a nonzero count and reaches super; the first press is
        // treated like cancel and consumed.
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
        // Mobile-data download of the X5 core is allowed, and initialization is tied to the
        // application context because this activity closes at once.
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
        // Configuration precedes init: formal environment, logs on, interval uploads flushing 50
        // at a time with 30000 as the interval, then the lifecycle helper is registered.
        CloudAtlas.switchEnv(ENV_TYPE.FORMAL);
        CloudAtlas.setLogEnabled(true);
        CloudAtlas.setUploadStrategy(UploadStrategy.UPLOAD_BY_INTERVAL);
        CloudAtlas.setFlushBulkSize(50);
        CloudAtlas.setFlushInterval(30000);
        CloudAtlas.init(this, false);
        CloudAtlas.registerLifecycleHelper();
    }
}
