/*
 * Sets the unread-count badge on the app's launcher icon through launcher-specific channels.
 * postBadgeCount clamps negatives to zero, drops a value equal to the stored one, stores the count
 * and posts this Runnable to the protocol handler. run then looks up the current home-screen
 * package and, for a few fixed package names, hands the count to either a content-provider call or
 * a broadcast. The launcher activity class name and the result of the broadcast-path probe are
 * held in static fields, so each lookup succeeds at most once per process. updateNotificationCount
 * instead writes the count into a notification by reflection.
 */
package app.remote;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

import java.lang.reflect.Method;
import java.util.List;

import app.runtime.AppRuntime2;

/**
 *  管理平台app icon 的未读角标
 *
 */

public class  BadgeManager  extends BusinessManager implements Runnable{
    /**
     * Cache for getLauncherClassName. The empty string means "not resolved yet", because that
     * method tests isEmpty before querying the package manager.
     */
    public static String launcherClassName = ""; //启动页全路径类名

    /**
     * Filled lazily by getHomePackage. It stays null when no home activity resolves, so the lookup
     * is tried again on the next call.
     */
    private String homePackage; //当前桌面launcher的包名
    /**
     * postBadgeCount never stores -1 because it clamps to 0. A first post of 0 therefore still
     * passes its duplicate check, since -1 != 0, and reaches run.
     */
    private int badgeCount = -1; //-1：未设置

    public BadgeManager(AppRuntime2 manager) {

    }

    /**
     * Cancels every notification this app has posted, then writes the count into the given
     * notification; the notification is not posted here. Any failure, such as the reflective field
     * or method being absent, is printed and swallowed.
     */
    public static void updateNotificationCount(Notification notification, int count) {
        try {
            NotificationManager notificationManager =  (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            setExtraMessageCount(notification, count);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On a cache miss, queries all MAIN/LAUNCHER activities and takes the first whose application
     * package equals this app's package, ignoring case. A null result is not cached, so a failed
     * lookup is repeated on the next call.
     */
    public static String getLauncherClassName(Context context) {
        if (!TextUtils.isEmpty(launcherClassName)) {
            return launcherClassName;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = null;
        try {
            resolveInfos = packageManager.queryIntentActivities(intent, 0);

            if (resolveInfos != null) {
                for (ResolveInfo resolveInfo:resolveInfos) {
                    if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                        launcherClassName = resolveInfo.activityInfo.name;
                        FLog.d("BadgeMgr","launch class name="+launcherClassName);
                        return launcherClassName;
                    }
                }
            }
        } catch (Exception e) {

        }
        // Reached when no launcher activity belongs to this app or the query threw. Both cases are
        // silently treated the same way.
        return null;
    }

    private static void setExtraMessageCount(Notification notification, int count) throws Exception {
        // getDeclaredField only sees fields declared on the notification's exact runtime class,
        // not inherited ones. Lookup failures propagate as exceptions to updateNotificationCount.
        Object extraNotification = notification.getClass().getDeclaredField("extraNotification").get(notification); // 获取notification的extraNotification字段
        Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
        method.invoke(extraNotification, count);
    }

    public static void setHuaweiBadge(int num) {
        try {
            Context context = BaseApplication.getInstance();
            // Resolves the launcher class from the launch intent instead of the static cache. If
            // the package has no launch intent, the resulting exception is caught by the Throwable
            // handler below.
            String launcherClassName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).
                    getComponent().getClassName();
            Bundle bunlde = new Bundle();
            bunlde.putString("package", context.getPackageName());
            bunlde.putString("class", launcherClassName);
            bunlde.putInt("badgenumber", num);
            // Sends package, class and count as a Bundle through ContentResolver.call with method
            // "change_badge". The count is sent without the 99 cap used by the broadcast path.
            context.getContentResolver()
                    .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                            "change_badge", null, bunlde);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    /**
     * Tri-state: null until the first probe, then fixed for the life of the process. A false
     * result is never probed again.
     */
    private static Boolean sBadgeSupported;

    public static void setSamsungBadge(Context context , int count) {
        Cursor cursor = null;
        try {
            if (sBadgeSupported == null) {
                Uri contentUri = Uri.parse("content://com.sec.badge/apps");
                // The probe cursor is used only to test whether the provider answers. It is closed
                // in the finally block.
                cursor = context.getContentResolver().query(contentUri, null, null, null, null);
                if (cursor == null) {
                    sBadgeSupported = false;
                    return;
                }
                sBadgeSupported = true;
            }
            if (sBadgeSupported) {
                String className = getLauncherClassName(context);
                if (className != null) {
                    // Caps the displayed count at 99, so 150 is sent as 99 while 42 stays 42.
                    int mNum = count > 99 ? 99 : count;
                    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                    intent.putExtra("badge_count", mNum);
                    intent.putExtra("badge_count_package_name", context.getPackageName());
                    intent.putExtra("badge_count_class_name", className);
                    // The broadcast is skipped entirely when the launcher class name cannot be
                    // resolved.
                    context.sendBroadcast(intent);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

//-------------------------------- business method--------------------------

    public int getBadgeCount() {
        // Returns -1 until a count has been posted or set.
        return badgeCount;
    }

    public String getHomePackage() {
        // Resolves the default home activity only once a non-null package is found, then returns
        // the cached value.
        if (homePackage == null) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = BaseApplication.getInstance().getPackageManager().resolveActivity(home,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo!=null && resolveInfo.activityInfo!=null) {
                homePackage = resolveInfo.activityInfo.packageName;
            }
        }
        return homePackage;
    }

    /**
     * 当前桌面是否为小米的launcher
     */
    public boolean isMiuiLauncher() {
        // Compares the home package against six fixed package names. A null home package yields
        // false, because equals is called on the literals.
        String launcherPkg = getHomePackage();
        return "com.miui.miuilite".equals(launcherPkg) || "com.miui.home".equals(launcherPkg) ||
                "com.miui.miuihome".equals(launcherPkg) || "com.miui.miuihome2".equals(launcherPkg) ||
                "com.miui.mihome".equals(launcherPkg) || "com.miui.mihome2".equals(launcherPkg);
    }



    public void postBadgeCount(int count) {
        // Negative input becomes 0, so -3 is stored and shown as 0.
        if(count < 0)count = 0;
        // Posting the same value twice, for example 5 and then 5, schedules run only once. A value
        // stored earlier through setBadgeCount also counts as already set.
        if(badgeCount == count) {
           return; //重复设置
        }
        badgeCount = count;
        // run reads badgeCount when it executes, not when it is posted. Posting 3 and then 4 in
        // quick succession can therefore apply 4 in both runs.
        ThreadPool.getProtocolHandler().post(this);
    }

    /**
     * 只记录数据，不更新。
     */
    public void setBadgeCount(int count) {
        // Stores the raw value with no clamping and no post. A later postBadgeCount with the same
        // value is then skipped as a duplicate.
        badgeCount = count;
    }

    @Override
    public void run() {
        // Triggers the lazy home-package lookup, which may still leave the field null.
        homePackage = getHomePackage();
        FLog.d("Badge","post run,home.pkg="+homePackage+" count="+badgeCount);
        // Only these package names get a badge update; any other home package, including null,
        // leaves the badge untouched.
        if("com.sec.android.app.launcher".equals(homePackage) || "com.sec.android.app.twlauncher".equals(homePackage) ) {
            setSamsungBadge(BaseApplication.getInstance(), badgeCount);
        }else if("com.huawei.android.launcher".equals(homePackage)) {
            setHuaweiBadge(badgeCount);
        }
    }
}
