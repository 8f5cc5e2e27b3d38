/*
 * Switches the status bar icons and text between dark and light for one window. It first tries,
 * through reflection, the window extension chosen by type, then falls back to the platform
 * light-status-bar flag. Reflection failures are caught, so an unsupported type or device simply
 * takes the fallback. A static flag remembers that any call succeeded, and isFixWhiteTextColor
 * reports it together with the platform version check.
 */
package com.jalvidor.lib.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Dark status bar text (for light title bars): the MIUI (2000) and Flyme (3000) window flags, or
 * the platform's light status bar flag on Android 6.0 and later.
 */
public class StatusbarColorUtils {
    public static final int TYPE_MIUI = 2000;
    public static final int TYPE_FLYME = 3000;

    /**
     * Sticky for the process: once one call succeeds it stays true.
     */
    private static boolean fixed;

    /** True when the status bar text can be drawn dark, so a light title bar may sit under it. */
    public static boolean isFixWhiteTextColor() {
        return fixed || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean fix(int type, Activity activity, boolean darkText) {
        boolean done = false;
        Window window = activity.getWindow();
        try {
            if (type == TYPE_MIUI) {
                Class<?> lp = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int flag = lp.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(lp);
                Method set = window.getClass().getMethod("setExtraFlags", int.class, int.class);
                // The second argument is the mask of bits to change, so passing the flag or 0 sets
                // or clears only that bit.
                set.invoke(window, darkText ? flag : 0, flag);
                done = true;
            } else if (type == TYPE_FLYME) {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The field is static, so the instance argument is null. The bit is then set or
                // cleared in this window's own flag field.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                meizuFlags.setInt(lp, darkText ? value | bit : value & ~bit);
                // The attributes are written back so the changed flags take effect on the window.
                window.setAttributes(lp);
                done = true;
            }
        } catch (Exception e) {
            // not that system: fall back to the platform flag
        }
        // Also reached for any type other than the two constants, and after failed reflection.
        if (!done && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int vis = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(darkText ? vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            done = true;
        }
        // ORed in, so a failed call never clears an earlier success.
        fixed = fixed || done;
        return done;
    }
}
