/*
 * Sets up the application process. attachBaseContext applies the saved language and installs
 * MultiDex. onCreate then runs initSdks only when the current process name equals the package
 * name. initSdks starts logging, monitoring, a screen-off receiver, the image pipeline, push,
 * activity tracking, the X5 web core, analytics, the live-stream SDK and the language. After that
 * it clears the face configuration, gets the Room database and unpacks the bundled HTML. The
 * static pipelineConfig is filled in during this sequence and exposed through
 * getImagePipelineConfig.
 */
package com.jalvidor.base.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import androidx.multidex.MultiDex;

import app.runtime.ActivityLifecycleTracker;
import app.runtime.AppRuntime2;

import cn.jpush.android.api.JPushInterface;

import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.receiver.ScreenActionReceiver;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ZipUtil;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;
import com.gensee.fastsdk.GenseeLive;
import com.nd.cloudatlas.CloudAtlas;
import com.nd.cloudatlas.ENV_TYPE;
import com.nd.cloudatlas.UploadStrategy;
import com.tencent.smtt.sdk.QbSdk;

import java.util.List;

import app.log.LogWriter;

import app.monitor.SdkInitializer;

import app.helper.LocaleUtils;
import app.helper.PrefStore;

public class ElnApplication extends BaseApplication {
    /**
     * Set by initFresco. It stays null in any process where initSdks does not run, such as a
     * process whose name differs from the package name.
     */
    static ImagePipelineConfig pipelineConfig;

    /**
     * Finds the name of the process with the given pid by scanning the running app processes. It
     * returns null when that list is null or no entry has a matching pid, and in that case
     * onCreate skips SDK setup.
     */
    private String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private void initSdks() {
        // Routes FLog output to LogWriter before any other step in the sequence runs.
        FLog.setLogInterface(new LogWriter(this));

        appRuntime = new AppRuntime2();
        SdkInitializer.init(this);

        registerScreenReceiver();
        initFresco();
        initJPush();
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        initX5();

        // init cloud atlas sdk
        initCloudAtlas();

        //init gensee
        GenseeLive.initConfiguration(getApplicationContext());

        initLanguage();
        // clear face config
        FaceEnConfig.clearfaceEv();
        AppRoomDatabase.getInstance();
        unzipHtmlAssets();
    }

    private void initCloudAtlas() {
        // Analytics uploads run on a timer. The flush settings below are a bulk size of 50 events
        // and an interval of 30 * 1000 = 30000 ms, which is 30 seconds.
        CloudAtlas.switchEnv(ENV_TYPE.FORMAL);
        CloudAtlas.setLogEnabled(true);
        CloudAtlas.setUploadStrategy(UploadStrategy.UPLOAD_BY_INTERVAL);
        CloudAtlas.setFlushBulkSize(50);
        CloudAtlas.setFlushInterval(30 * 1000);
        CloudAtlas.init(this, false);
        CloudAtlas.registerLifecycleHelper();
    }

    private void initFresco() {
        // The disk cache lives under the app's external files directory, in "image_cache". Its
        // size caps are 50 MB normally, 10 MB when disk space is low and 2 MB when it is very low.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(getExternalFilesDir(null))
                .setBaseDirectoryName("image_cache")
                .setMaxCacheSize(50 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(2 * ByteConstants.MB)
                .build();
        // The config is stored in the static field and then passed to Fresco.initialize.
        // getImagePipelineConfig returns the same instance Fresco was set up with.
        pipelineConfig = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .setNetworkFetcher(new HttpUrlConnectionNetworkFetcher(HttpUrlConnectionNetworkFetcher.HTTP_DEFAULT_TIMEOUT))
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
        Fresco.initialize(this, pipelineConfig);
    }

    private void initJPush() {
        // Debug mode is set before init so the push SDK starts with debugging off.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The saved language is applied to the base context before super.attachBaseContext, so the
        // application context already carries that locale. MultiDex.install runs here, which is
        // the earliest point in the application lifecycle.
        super.attachBaseContext(LocaleUtils.
                applyLanguage(base));
        MultiDex.install(this);
    }

    private void initLanguage() {
        // When the user chose a language by hand, the stored choice is just reapplied. Otherwise
        // the mode comes from the system locale: "en_US" starts with "en" and gives "en", while
        // "fr_FR" or "zh_CN" gives "zh-CN". Any exception is printed, and the locale update is
        // then skipped.
        if (PrefStore.getInstance().getBoolean("manual_set_language")) {
            LocaleUtils.updateLocale(getApplicationContext());
        } else {
            try {
                if (Resources.getSystem().getConfiguration().locale.toString().startsWith("en")) {
                    PrefStore.getInstance().putString("key_language_mode", "en").commit();
                } else {
                    PrefStore.getInstance().putString("key_language_mode", "zh-CN").commit();
                }
                LocaleUtils.updateLocale(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    private void initX5() {
        // The X5 callbacks build a status message that says whether the X5 core loaded. If it did
        // not, the message reports a fallback to the stock Android WebView.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean x5Loaded) {
                // x5内核初始化完成回调接口
                String loadSuccess = " onViewInitFinished is " + x5Loaded;
                if (x5Loaded) {
                    loadSuccess = loadSuccess + " onViewInitFinished 加载 " + "成功 " + x5Loaded;
                } else {
                    loadSuccess = loadSuccess + " onViewInitFinished 加载 " + "失败！！！使用原生安卓webview " + x5Loaded;
                }
            }

            @Override
            public void onCoreInitFinished() {
                //内核初始化完成
            }

        };
        QbSdk.setDownloadWithoutWifi(true);     //非wifi条件下允许下载X5内核
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If no process name is found, pid is null and equals returns false, so no SDK is
        // initialized.
        String pid = getProcessName(this, android.os.Process.myPid());
        if (getPackageName().equals(pid)) {
            initSdks();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FLog.d("ElnApp", "onLowMemory()");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FLog.d("ElnApp", "onTerminate()");
    }

    @Override
    public String getBaseCacheDirName() {
        return "Elearning";
    }

    /**
     * Returns null until initFresco has run, and always returns null in processes that skip
     * initSdks.
     */
    public static ImagePipelineConfig getImagePipelineConfig() {
        return pipelineConfig;
    }

    private void registerScreenReceiver() {
        // The screen-off broadcast is delivered only to receivers registered at runtime, which is
        // why registration happens here in code.
        ScreenActionReceiver screenActionReceiver = new ScreenActionReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenActionReceiver, screenFilter);


    }

    /**
     * 解压html文件
     */
    private void unzipHtmlAssets() {
        try {
            // Unpacks the "html.zip" asset into the external files directory. If
            // getExternalFilesDir returns null, the resulting exception is caught and printed like
            // any extraction failure.
            String filePath = getExternalFilesDir(null).getAbsolutePath();
            ZipUtil.UnZipAssetsFolder(this, "html.zip", filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
