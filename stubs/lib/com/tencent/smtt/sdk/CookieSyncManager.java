// Stand-in for Tencent X5's CookieSyncManager: hands on to android.webkit.CookieSyncManager.
package com.tencent.smtt.sdk;

import android.content.Context;

@SuppressWarnings("deprecation")
public class CookieSyncManager {
    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        android.webkit.CookieSyncManager.createInstance(context);
        if (instance == null) instance = new CookieSyncManager();
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) throw new IllegalStateException("CookieSyncManager.createInstance() needs to be called first");
        return instance;
    }

    public void sync() {
        android.webkit.CookieSyncManager.getInstance().sync();
    }

    public void startSync() {
        android.webkit.CookieSyncManager.getInstance().startSync();
    }
}
