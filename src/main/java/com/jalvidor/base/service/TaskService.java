/*
 * A service that can be both bound and started, handing clients itself through TaskBinder and
 * holding a TaskCallback they can set. onStartCommand returns START_STICKY so the system recreates
 * it after killing it, and it stops itself when the user removes the app's task.
 */
package com.jalvidor.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;

import callback.TaskCallback;

import app.runtime.AppRuntime2;

public class TaskService extends Service {

    private static final String TAG = TaskService.class.getSimpleName();

    /**
     * One binder per service instance, so every bound client receives the same object and, through
     * getService, the same service.
     */
    private final IBinder binder = new TaskBinder();

    private TaskCallback callback;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The runtime is fetched and cast but never used. The cast fails if the runtime is not an
        // AppRuntime2.
        AppRuntime2 runtime = (AppRuntime2) ((BaseApplication) getApplication()).getAppRuntime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 服务被系统重启时 intent 为 null
        int liveId = intent != null ? intent.getIntExtra("live_id", 0) : 0;
        return START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        FLog.d(TAG, "onTaskRemoved called");
        super.onTaskRemoved(rootIntent);

        // stopSelf ends only the started state; while clients remain bound, the service stays
        // alive until they unbind.
        stopSelf();
    }

    public class TaskBinder extends Binder {

        public TaskService getService() {
            return TaskService.this;
        }
    }
}
