// Stand-in for Tencent X5's QbSdk: there is no X5 core here, so the start reports the system WebView in use.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static void setDownloadWithoutWifi(boolean allowed) {
        // no X5 core is downloaded here
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback == null) return;
        // Both callbacks run at once on the calling thread, with x5Loaded false; X5 reports them
        // later, after loading its core.
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
