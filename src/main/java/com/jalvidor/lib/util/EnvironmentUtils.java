/*
 * Keeps the application context in a static field that init sets, and derives resources, screen
 * size, density conversions, locale, device id and cache path from it. Methods that go through
 * getResources fall back to system resources before init. getPackageName and getExternalCachePath
 * dereference the context directly and so need init first. The main thread id is taken when the
 * class loads and again in init.
 */
package com.jalvidor.lib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;

/**
 * Environment of the running app: its context, screen metrics, device id and locale.
 * {@link #init(Context)} is called once by BaseApplication.onCreate.
 */
public class EnvironmentUtils {
    private static Context appContext;
    private static long mainThreadId = Looper.getMainLooper().getThread().getId();

    public static void init(Context context) {
        // Prefers the application context, so a passed Activity is not held in the static field.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mainThreadId = Looper.getMainLooper().getThread().getId();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Resources getResources() {
        // Before init, system resources supply the metrics and configuration.
        return appContext != null ? appContext.getResources() : Resources.getSystem();
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    public static long getMainThreadId() {
        return mainThreadId;
    }

    private static DisplayMetrics metrics() {
        return getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int px2dip(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The shorter side of the screen. */
    public static int getScreenMin() {
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public static boolean isVertical() {
        // Any orientation other than landscape, including undefined, counts as vertical.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getStatusBarHeight() {
        Resources res = getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's own status bar dimension by name; when it is not found, 24 dp is
        // used instead.
        return id > 0 ? res.getDimensionPixelSize(id) : dip2px(24);
    }

    /** The locale the app displays, as "language-COUNTRY" (e.g. zh-CN). */
    public static String getDisplayLocale() {
        Locale locale = appContext != null ? getResources().getConfiguration().locale : Locale.getDefault();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String country = locale.getCountry();
        // A locale without a country gives just the language.
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    public static String getDeviceId() {
        String id = appContext == null ? null
                : Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns an empty string, never null, when init has not run or the setting has no value.
        return id == null ? "" : id;
    }

    public static String getExternalCachePath() {
        File dir = appContext.getExternalCacheDir();
        // The external cache is null when shared storage is unavailable, and the internal cache
        // then stands in.
        if (dir == null) {
            dir = appContext.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
