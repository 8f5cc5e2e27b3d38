/*
 * Holds static values about the host app: package, version, label, app key and channel.
 * loadAppInfo fills package and version data from the PackageManager. resolveAppKey and
 * resolveChannel read manifest meta-data through readMetaData, which trims values and treats blank
 * ones as absent. The channel is cleaned by normalizeChannel and cached on the first getChannelId
 * call. The getters return null or 0 until the matching loader has run.
 */
package com.nd.cloudatlas.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.regex.Pattern;

import com.nd.cloudatlas.utils.Logger;

/**
 * 获取与appkey，版本，包名，渠道等相关的信息
 */
public final class AppInfo {
    /**
     * AppKey
     * */
    private static String appKey;
    /**
     *  潜入的版本名称，key
     * */
    private static String versionName;
    /**
     * 嵌入的版本代码，key
     * */
    private static int versionCode;
    /**
     * app包名
     * */
    private static String packageName;
    /**
     * 应用名称
     * */
    private static String appLabel;
    /**
     * 渠道ID
     * */
    private static String channelId;

    /**
     * 过滤channel，不合法的返回null
     * @param channel 渠道标号
     * @return 返回过滤后的channel
     */
    private static String normalizeChannel(String channel) {
        if (channel == null) {
            return null;
        }
        // Control characters are removed before trimming, so " Huawei\tStore " becomes
        // "HuaweiStore". A value that is empty at this point matches the numeric test below and is
        // rejected.
        channel = channel.replaceAll("\\p{Cc}", "").trim();

        // A value made only of digits and whitespace, such as "10086" or "12 34", is rejected.
        if (isNumericOnly(channel)) {
            return null;
        }

        // Lower-casing first lets the two placeholder checks below match any case, such as "App
        // Store" or "UNKNOWN".
        channel = channel.toLowerCase();

        if (channel.equals("app store")) {
            return null;
        }

        if (channel.equals("unknown")) {
            return null;
        }

        // Longer values are cut to their first 200 characters, and the final trim removes any
        // whitespace the cut leaves at the end.
        if (channel.length() > 200) {
            channel = channel.substring(0, 200);
        }
        return channel.trim();
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppLabel() {
        return appLabel;
    }

    /**
     * A failed resolution is cached as "", so meta-data is read only on the first call. Calling
     * setChannelId(null) makes the next call resolve again.
     */
    public static String getChannelId(Context context) {
        if (channelId == null) {
            channelId = resolveChannel(context);
            if (channelId == null) {
                channelId = "";
            }
        }
        return channelId;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * 验证str是否全部是数字或空（非数字则返回false）
     * @param str 待验证字符串
     * @return 获取结果
     */
    private static boolean isNumericOnly(String str) {
        // Also true for "" because of the * quantifier.
        String sample = "[0-9\\s]*";
        return Pattern.compile(sample).matcher(str).matches();
    }

    /**
     * 加载APP一些有关的信息，渠道，appKey
     * @param context 上下文
     */
    public static void loadAppInfo(Context context) {
        packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;

            // labelRes is 0 when no label resource is set, and appLabel then keeps its previous
            // value.
            int label = packageInfo.applicationInfo.labelRes;
            if (label > 0) {
                appLabel = context.getString(label);
            }

        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Could not resolve app version", e);
        }
    }

    /**
     * 获取相关的AppKey
     * @param context 上下文
     * @param customAppKey 定制的APPKey
     * @return AppKey
     */
    public static String resolveAppKey(Context context, String customAppKey) {
        // The meta-data value wins over customAppKey. The custom key is used only when the
        // manifest value is missing or blank, and it is stored untrimmed. If both are blank,
        // appKey becomes null.
        String key = "CLOUD_ATLAS_APP_KEY";
        String result;
        appKey = result = readMetaData(context, key);
        if (result == null || "".equals(result) || result.isEmpty() || result.trim().length() == 0) {
            result = customAppKey;
            if (result == null || "".equals(result) || result.isEmpty() || result.trim().length() == 0) {
                appKey = null;
            } else {
                appKey = result;
            }
        }

        return appKey;
    }

    /**
     * 解析渠道Id
     * @param context 渠道信息
     * @return 渠道ID
     */
    public static String resolveChannel(Context context) {
        String key = "CLOUD_ATLAS_CHANNEL_ID";
        String compatibleKey = "CLOUD_ATLAS_APP_CHANNEL_ID";

        // CLOUD_ATLAS_CHANNEL_ID is tried first. CLOUD_ATLAS_APP_CHANNEL_ID is read only when the
        // first key is absent or rejected by normalizeChannel.
        String channel = normalizeChannel(readMetaData(context, key));
        if (TextUtils.isEmpty(channel)) {
            channel = normalizeChannel(readMetaData(context, compatibleKey));
        }
        return channel;
    }

    /**
     * 根据name获取上下文的meta-data
     * @param context 上下文
     * @param key meta-data的键值
     * @return  返回值
     */
    private static String readMetaData(Context context, String key) {
        // Returns null, with a log entry, when meta-data is missing, the key is absent or not a
        // string, or the value is blank.
        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo application = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (application != null) {
                Bundle bundle = application.metaData;
                if (bundle != null) {
                    String value = bundle.getString(key);
                    if (value != null && !value.trim().isEmpty()) {
                        return value.trim();
                    }
                }
            }

            Logger.warn("Could not resolve " + key);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Could not find " + key, e);
        }
        return null;
    }

    public static void setChannelId(String channelId) {
        AppInfo.channelId = channelId;
    }
}
