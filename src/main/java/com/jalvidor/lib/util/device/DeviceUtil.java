/*
 * Static device helpers that read the app's version name once at class load and tell device makers
 * apart by matching the lowercased manufacturer and brand. They also return the Android id and
 * hide or show the soft keyboard through InputMethodManager. The one-argument hide finds the
 * Activity's focused view and passes it on to the two-argument form.
 */
package com.jalvidor.lib.util.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.Locale;

/**
 * The device: maker checks, an id for it, the app's version, and the soft keyboard.
 */
public class DeviceUtil {
    /** The app's version name ("" when unknown). */
    public static String VERSION = readVersion();

    /**
     * Runs once during class initialization to fill VERSION; any failure, such as a missing app
     * context or an unknown package, yields an empty string instead of breaking class loading.
     */
    private static String readVersion() {
        try {
            Context c = EnvironmentUtils.getAppContext();
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private static String maker() {
        // Manufacturer and brand are joined and lowercased with Locale.ROOT, so the contains
        // checks below match regardless of case or device locale.
        return (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
    }

    public static boolean isMeizu() {
        return maker().contains("meizu");
    }

    public static boolean isMIUI() {
        return maker().contains("xiaomi");
    }

    public static boolean isOppoOrVivo() {
        String m = maker();
        return m.contains("oppo") || m.contains("vivo");
    }

    /** A stable id of this device; the IMEI is not readable by apps, so the Android id stands for it. */
    public static String getIMEI(Context context) {
        // The empty-string fallback spares callers a null check.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void hideSoftInputFromWindow(Context context) {
        // Only an Activity has a window to search, so any other context does nothing.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus == null) {
                // With nothing focused, the decor view is used; its window token still belongs to
                // the window the keyboard serves.
                focus = ((Activity) context).getWindow().getDecorView();
            }
            hideSoftInputFromWindow(context, focus);
        }
    }

    public static void hideSoftInputFromWindow(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInputFromWindow(Context context, View view) {
        // The view is made focusable and focused first, so the keyboard has a focused view to
        // attach to; SHOW_IMPLICIT marks the request as not coming from an explicit user action.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
