/*
 * Base Application that stores itself in static fields in onCreate so Context is reachable
 * app-wide, sets the shared cache directory from the subclass's name and initializes environment
 * utilities. The static getters return null until onCreate runs.
 */
package com.jalvidor.lib.base;

import android.app.Application;
import android.content.Context;

import com.jalvidor.lib.common.Configuration;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.util.EnvironmentUtils;

public abstract class BaseApplication extends Application {
    protected AppRuntime appRuntime;

    public AppRuntime getAppRuntime() {
        return appRuntime;
    }

    private static Context       sContext;
    private static BaseApplication mInstance;

    public static Context getContext() {
        return sContext;
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }
    public abstract String getBaseCacheDirName();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        sContext = this;
        // A slash is appended to the name, so "MyApp" becomes "MyApp/".
        Configuration.baseCacheDir = getBaseCacheDirName()+"/";
        // 初始化环境参数
        EnvironmentUtils.init(mInstance);
    }
}
