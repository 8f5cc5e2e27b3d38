/*
 * Logs every screen action it receives and, on screen off, reports a logged-out state to the usage
 * tracker; other actions are only logged.
 */
package com.jalvidor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvidor.lib.log.FLog;

import app.helper.AppUsageTracker;

/**
 * 处理屏幕锁屏，解锁事件
 */
public class ScreenActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        FLog.d("ScreenAction", "action=" + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            AppUsageTracker.onLoginChanged(false);
        }
    }
}
