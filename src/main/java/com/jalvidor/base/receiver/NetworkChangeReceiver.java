/*
 * On each connectivity change, refreshes the cached network status, then stops early unless the
 * runtime is initialized, the download-application-active flag is set and a user id exists. Past
 * those checks it clears offline mode when connected. When Wi-Fi is up and the tenant's
 * isAutoDownload setting is on, it restarts resumable download tasks.
 */
package com.jalvidor.base.receiver;

import com.jalvidor.base.common.entity.UserInfo2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.network.NetworkUtil;

import app.download.DownloadController;
import app.download.DownloadTask;

import java.util.List;

import app.runtime.AppRuntime2;

import app.helper.PrefStore;

import network.NetworkStatus;

/**
 * 监听网络状态
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        FLog.d("NetworkChange", "onReceive() action=" + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Runs before the early returns so the cached status stays current even when nothing
            // else happens.
            NetworkStatus.refresh(context);
            // Defaults to true when the key has never been written.
            boolean applicationActive = PrefStore.getInstance().getBoolean("IS_DOWNLOAD_APPLICATION_ACTIVE", true);
            if (!AppRuntime2.isInitialized()) {
                return;
            }
            if (!applicationActive) {
                return;
            }
            if (TextUtils.isEmpty(UserInfo2.getInstance(context).user_id)) {
                return;
            }
            boolean isAutoDownload = PrefStore.getInstance().getTenantBoolean("isAutoDownload", false);
            if (NetworkUtil.isNetworkConnected(context)) {
                // Only clears offline mode; losing the connection never sets it here.
                PrefStore.getInstance().putBoolean("key_offLineMode", false).commit();
            }

            if (NetworkStatus.isWifiConnected() && isAutoDownload) {
                // Records whether any task was restarted, so notifyStart runs once after the loop
                // rather than once per task.
                boolean needStart = false;

                List<DownloadTask> tasks = DownloadController.getInstance().getAllTasks();
                if (tasks != null && tasks.size() > 0) {

                    for (DownloadTask task : tasks) {
                        // Tasks in STARTED, FINISHED or WAIT are left as they are.
                        if (task.getInfo().downloadState == DownloadState.PAUSED
                                || task.getInfo().downloadState == DownloadState.STOPPED
                                || task.getInfo().downloadState == DownloadState.TOSTART) {
                            task.start();
                            needStart = true;
                        }
                    }

                    if (needStart) {
                        DownloadController.getInstance().notifyStart();
                    }

                }
            }
        }
    }
}
