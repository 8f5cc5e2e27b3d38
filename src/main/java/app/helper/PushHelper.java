/*
 * Wraps JPushInterface calls for alias, tags and the push service state, always passing
 * BaseApplication.getInstance() as the context. The clear methods reuse the set paths with an
 * empty alias or an empty tag set, and resume and stop read isPushStopped first.
 */
package app.helper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalvidor.lib.base.BaseApplication;

import java.util.Collections;
import java.util.HashSet;

/**
 * 极光推送工具类
 */

public class PushHelper {

    /**
     * 清空别名Alias
     */
    public static void clearAlias() {
        // Goes through the one-argument setAlias, so null is passed as the callback.
        setAlias("");
    }

    /**
     * 清空别名Alias
     * 自定义回调({@link TagAliasCallback})
     */
    public static void clearAlias(TagAliasCallback callback) {
        setAlias("", callback);
    }

    /**
     * 清空标签Tag
     * 自定义回调({@link TagAliasCallback})
     */
    public static void clearTags(TagAliasCallback callback) {
        // A fresh empty set is built on each call and handed to the SDK with the caller's
        // callback.
        HashSet<String> set = new HashSet<String>();
        JPushInterface.setTags(BaseApplication.getInstance(), set, callback);
    }

    /**
     * 是否停止推送
     */
    public static boolean isPushStopped() {
        return JPushInterface.isPushStopped(BaseApplication.getInstance());
    }

    /**
     * 重启推送服务
     */
    public static void resumePush() {
        // Only calls resumePush when the SDK reports push as stopped, so a repeated call does
        // nothing.
        if (isPushStopped()) {
            JPushInterface.resumePush(BaseApplication.getInstance());
        }
    }

    /**
     * 设置别名Alias
     */
    public static void setAlias(String alias) {
        // Passes null as the callback.
        setAlias(alias, null);
    }

    /**
     * 设置别名Alias
     * 自定义回调({@link TagAliasCallback})
     */
    public static void setAlias(String alias, TagAliasCallback callback) {
        JPushInterface.setAlias(BaseApplication.getInstance(), alias, callback);
    }

    /**
     * 设置标签Tag
     * 自定义回调({@link TagAliasCallback})
     */
    public static void setTags(String[] args, TagAliasCallback callback) {
        HashSet<String> set = new HashSet<String>();
        // Duplicate entries in args collapse into one set element; a null args array makes
        // Collections.addAll throw NullPointerException.
        Collections.addAll(set, args);
        JPushInterface.setTags(BaseApplication.getInstance(), set, callback);
    }

    /**
     * 停止推送服务
     */
    public static void stopPush() {
        // Only calls stopPush while push is running, so a repeated call does nothing.
        if (!isPushStopped()) {
            JPushInterface.stopPush(BaseApplication.getInstance());
        }
    }
}
