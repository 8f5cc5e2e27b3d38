/*
 * Exposes the analytics SDK as a static facade. Almost every method forwards its arguments
 * unchanged to CloudAtlasImpl, so state such as the app id, channel, upload strategy and flush
 * thresholds lives there. Setup happens in initWithAppkey, which stores debug mode in
 * CloudAtlasConfig, then calls CloudAtlasImpl.init, then registers the lifecycle helper.
 * setEncryptMode, setCheckDevice, setUploadInterval, setIp, setOpenGLContext and the public
 * registerLifecycleHelper keep their signatures but do nothing.
 */
package com.nd.cloudatlas;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import com.nd.cloudatlas.CloudAtlasConfig;

import com.nd.cloudatlas.CloudAtlasLogger;
import com.nd.cloudatlas.utils.Logger;

public final class CloudAtlas {

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private CloudAtlas(){}

    /**
     * 初始化SDK
     * @param context
     * @param debugmode {true：调试模式，false：非调试模式}
     */
    public static void init(Context context, boolean debugmode) {
        // Hands a null appkey to CloudAtlasImpl.init; key selection in that case is up to
        // CloudAtlasImpl.
        initWithAppkey(context, null, debugmode);
    }

    /**
     * 使用定制化AppKey, 初始化SDK
     * @param context
     * @param appkey
     * @param debugmode {true：调试模式，false：非调试模式}
     */
    public static void initWithAppkey(Context context, String appkey, boolean debugmode) {
        // A Throwable is created only to capture the caller's stack for the log; nothing is
        // thrown.
        Logger.log("initWithAppkey, appkey=" + appkey + ", isDebugMode=" + debugmode + ", 方法栈如下:" + Log.getStackTraceString(new Throwable("只是打印出方法栈，不是崩溃")));
        // Debug mode is stored first, ahead of both CloudAtlasImpl.init and the lifecycle
        // registration.
        CloudAtlasConfig.setDebugMode(debugmode);
        CloudAtlasImpl.init(context, appkey);
        // This calls CloudAtlasImpl's registration, not the public registerLifecycleHelper of this
        // class, which does nothing.
        CloudAtlasImpl.registerLifecycleHelper();
    }

    /**
     * 设置业务线
     * @param appId
     */
    public static void setAppId(String appId) {
        CloudAtlasImpl.setsAppId(appId);
    }

    /**
     * 设置组件ID
     * @param id
     */
    public static void setComponentId(String id) {
        CloudAtlasImpl.setsComponentId(id);
        // Besides storing the id, the method records a "ComponentID" event that carries the id as
        // its label.
        onEvent("ComponentID", id);
    }

    /**
     * 设置是否开启运行日志
     * @param enabled
     */
    public static void setLogEnabled(boolean enabled) {
        Logger.setEnabled(enabled);
    }

    /**
     * 设置SDK logger回调对象
     * @param logger
     */
    public static void setLogger(CloudAtlasLogger logger) {
        Logger.setLogger(logger);
    }

    /**
     * The flag is accepted and ignored.
     */
    public static void setEncryptMode(boolean code) {
        // do nothing.
    }

    /**
     * 空实现，忽略
     */
    public static void setCheckDevice(boolean check) {
    }

    /**
     * 空实现，忽略
     */
    public static void setUploadInterval(int ms) {
    }

    /**
     * 废弃
     * @param ip
     */
    @Deprecated
    public static void setIp(String ip) {

    }

    /**
     * 空实现，忽略
     */
    public static void setOpenGLContext(GL10 gl) {
    }

    /**
     * 空实现
     * @return boolean 始终返回 false
     */
    public static boolean registerLifecycleHelper() {
        // Returns false without registering anything, because the real registration runs inside
        // initWithAppkey.
        return false;
    }

    /**
     * 设置渠道号
     * @hide
     * @param channel
     */
    public static void setChannelId(String channel) {
        CloudAtlasImpl.setChannelId(channel);
    }

    /**
     * 获取渠道号
     * @hide
     * @param context
     * @return
     */
    public static String getChannelId(Context context) {
        return CloudAtlasImpl.getChannelId(context);
    }

    public static void onProfileSignIn(String userId) {
        CloudAtlasImpl.onProfileSignIn(userId);
    }

    /**
     * @param userType
     */
    public static void onProfileSignIn(String userId, String userType) {
        // The two-argument form passes false as the flag.
        onProfileSignIn(userId, userType, false);
    }

    public static void onProfileSignIn(String userId, String userType, boolean flag) {
        CloudAtlasImpl.onProfileSignIn(userId, userType, flag);
    }

    public static void onProfileSignOff() {
        CloudAtlasImpl.onProfileSignOff();
    }

    /**
     * 手动同步数据
     * @param activity
     */
    public static void uploadData(Activity activity) {
        CloudAtlasImpl.uploadData(activity);
    }

    public static void onEvent(String eventType) {
        CloudAtlasImpl.onEvent(eventType);
    }

    public static void onEvent(String eventType, String lable) {
        CloudAtlasImpl.onEvent(eventType, lable);
    }

    /**
     * The ByCompId variants take an explicit component id on each call, separate from the id
     * stored by setComponentId.
     */
    public static void onEventByCompId(String compid, String eventType) {
        CloudAtlasImpl.onEventByCompId(compid, eventType);
    }

    public static void onEventByCompId(String compid, String eventType, String lable) {
        CloudAtlasImpl.onEventByCompId(compid, eventType, lable);
    }

    public static void onEvent(String eventType, Map<String, String> kv) {
        CloudAtlasImpl.onEvent(eventType, kv);
    }

    /**
     * The count is forwarded unchanged together with the key-value map.
     */
    public static void onEvent(String eventType, Map<String, String> kv, int count) {
        CloudAtlasImpl.onEvent(eventType, kv, count);
    }

    public static void onEventByCompId(String compid, String eventType, Map<String, String> kv) {
        CloudAtlasImpl.onEventByCompId(compid, eventType, kv);
    }

    public static void onEventByCompId(String compid, String eventType, Map<String, String> kv, int count) {
        CloudAtlasImpl.onEventByCompId(compid, eventType, kv, count);
    }

    public static void onPageStart(String pageName) {
        CloudAtlasImpl.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        CloudAtlasImpl.onPageEnd(pageName);
    }

    /**
     * CloudAtlasLifecycleHelper calls onResume and onPause from its activity resumed and paused
     * callbacks.
     */
    public static void onResume(Activity activity) {
        CloudAtlasImpl.onResume(activity);
    }

    public static void onPause(Activity activity) {
        CloudAtlasImpl.onPause(activity);
    }

    /**
     * 设置同步策略
     * @param mUploadStrategy
     */
    public static void setUploadStrategy(UploadStrategy mUploadStrategy) {
        CloudAtlasImpl.setUploadStrategy(mUploadStrategy);
    }

    /**
     * 获取同步条件
     * @return int
     */
    public static int getFlushInterval() {
        return CloudAtlasImpl.getFlushInterval();
    }

    /**
     * 设置同步条件：同步间隔
     * @param interval 间隔
     */
    public static void setFlushInterval(int interval) {
        CloudAtlasImpl.setFlushInterval(interval);
    }

    /**
     * 设置同步条件：数据大小
     * @param sizeByK 数据大小
     */
    public static void setFlushBulkSize(int sizeByK) {
        CloudAtlasImpl.setFlushBulkSize(sizeByK);
    }

    /**
     * 自动同步获取当前条件
     * @return int
     */
    public static int getFlushBulkSize() {
        return CloudAtlasImpl.getFlushBulkSize();
    }

    /**
     * 手动同步数据
     */
    public static void flush() {
        // Also called on every tick of CloudAtlasLifecycleHelper's interval timer.
        CloudAtlasImpl.flush();
    }

    public static void setSessionContinueMillis(long milliseconds) {
        CloudAtlasImpl.setSessionContinueMillis(milliseconds);
    }

    /**
     * 上报错误
     * @param message
     */
    public static void reportError(String message) {
        CloudAtlasImpl.reportError(message);
    }

    /**
     * 上报异常
     * @param error
     */
    public static void reportError(Throwable error) {
        // Passes 1 as the first argument, while CloudAtlasExceptionCatcher passes 2 for uncaught
        // exceptions. The two call sites differ only in that number.
        CloudAtlasImpl.reportError(1, error);
    }

    /**
     * 设置异常回调
     * @param callback {CloudAtlasErrorCallback}
     */
    public static void setErrorCallback(CloudAtlasErrorCallback callback) {
        CloudAtlasImpl.setErrorCallback(callback);
    }

    /**
     * 开启异常详情捕获
     */
    public static void addExceptionHandler() {
        // Only sets the static flag and installs no handler. Once it is set,
        // CloudAtlasExceptionCatcher passes the throwable itself to reportError instead of null.
        CloudAtlasExceptionCatcher.CAPTURE_EXCEPTION_DETAIL = true;
    }

    /**
     * 开启统计界面工具
     * @param active
     */
    public static void openActivityDurationTrack(boolean active) {
        CloudAtlasImpl.openActivityDurationTrack(active);
    }

    /**
     * 产品部署环境设置
     * @param type
     */
    public static void switchEnv(ENV_TYPE type) {
        CloudAtlasImpl.switchEnv(type);
    }

}
