/*
 * Forwards every broadcast it receives to the push message manager, passing the action and extras
 * along. Before forwarding, when debug mode or the tenant's is_verbose flag is on, it logs each
 * extra's key and value.
 */
package com.jalvidor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.remote.PushMessageManager;

import com.jalvidor.base.ui.activity.DebugToolActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;

import app.helper.PrefStore;

public class JPushMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean bDebug = DebugToolActivity.isDebugMode();
        String action = intent.getAction();
        FLog.d("JPushMsgReceiver", "action = " + action);
        Bundle bundle = intent.getExtras();
        boolean bVerbose = PrefStore.getInstance().getTenantBoolean("is_verbose", false);
        if (bDebug || bVerbose) {
            for (String key : bundle.keySet()) {
                FLog.d("JPushMsgReceiver", "Key =" + key + ", Value =" + bundle.get(key));
            }
        }
        // The object in manager slot 11 is cast to PushMessageManager; a different type registered
        // there would throw ClassCastException.
        PushMessageManager manager = (PushMessageManager) BaseApplication.getInstance().getAppRuntime().getManager(11);
        manager.onPushAction(context, action, bundle);
    }
}
