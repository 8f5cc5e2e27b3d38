/*
 * Detects whether the device shows a software navigation bar and reports its size in pixels.
 * hasNavigationBar starts from the framework's config_showNavigationBar flag and lets the
 * qemu.hw.mainkeys system property override it. getNavigationBarHeight uses that answer, the
 * orientation and isNormalScreen to choose which framework dimension to read.
 */
package app.navbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.jalvidor.lib.util.EnvironmentUtils;

import java.lang.reflect.Method;

/**
 * 关于虚拟按键相关工具类
 */
public class NavigationBarUtils {
    /**
     * 判断当前设备是否有虚拟按键，如果有，则返回true，否则返回false。兼容部分模拟器
     * @param context
     * @return boolean
     */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        final int showNavigationBarResId =
                res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigation = false;
        // getIdentifier returns 0 when the resource is absent, which leaves the default false.
        if (showNavigationBarResId > 0) {
            hasNavigation = res.getBoolean(showNavigationBarResId);
        }
        // SystemProperties is reached by reflection because it is not public API; any failure is
        // swallowed and the resource value stands. "1" forces false, "0" forces true, and any
        // other value changes nothing.
        try {
            final Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            final Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            final String value = (String) getMethod.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if (value != null) {
                if ("1".equals(value)) {
                    hasNavigation = false;
                } else if ("0".equals(value)) {
                    hasNavigation = true;
                }
            }
        } catch (Exception e) {
        }
        return hasNavigation;
    }

    /**
     * 获取虚拟按键的高度
     * @param context
     * @return int
     */
    public static int getNavigationBarHeight(Context context) {
        int ResourceId;
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            //获取导航栏高度
            int orientation = EnvironmentUtils.getResources().getConfiguration().orientation;
            // Portrait always reads navigation_bar_height. In landscape, large or larger screens
            // read navigation_bar_height_landscape, and smaller screens read navigation_bar_width.
            if (isNormalScreen(context)) {
                ResourceId = res.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ?
                        "navigation_bar_height" : "navigation_bar_height_landscape",
                        "dimen", "android");
            } else {
                ResourceId = res.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ?
                        "navigation_bar_height" : "navigation_bar_width",
                        "dimen", "android");
            }
            if (ResourceId > 0) {
                //获取NavigationBar的高度
                return EnvironmentUtils.getResources().
                        getDimensionPixelSize(ResourceId);
            }
        }
        // Returns 0 when there is no bar or the dimension is not defined.
        return 0;
    }

    /**
     * 判断屏幕尺寸是否为large及以上
     * @param context
     * @return boolean
     */
    public static boolean isNormalScreen(Context context) {
        // Example: a normal-size screen has the size bits SCREENLAYOUT_SIZE_NORMAL, which is below
        // LARGE, so this returns false; large and xlarge screens return true.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
