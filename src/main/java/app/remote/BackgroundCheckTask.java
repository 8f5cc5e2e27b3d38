/*
 * Runs on the protocol handler thread, where PushMessageManager posts it, and checks whether the
 * app is in the background. Only then does it hand itself to a NotificationPostTask on the UI
 * handler, which reads its three fields to build the notification.
 */
package app.remote;

import android.content.Context;
import android.os.Bundle;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

import app.helper.AppUsageTracker;

class BackgroundCheckTask implements Runnable {
    final PushMessageManager manager;
    final Bundle bundle;
    final Context context;

    BackgroundCheckTask(PushMessageManager manager, Bundle bundle, Context context) {
        this.manager = manager;
        this.bundle = bundle;
        this.context = context;
    }

    @Override
    public void run() {
        // 应用在后台时在主线程发出通知栏通知
        boolean isBackground = !AppUsageTracker.isForeground();
        FLog.d("JPushMessageProtocol", "isBackground = " + isBackground);
        if (isBackground) {
            ThreadPool.getUIHandler().post(new NotificationPostTask(this));
        }
    }
}
