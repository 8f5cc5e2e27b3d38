/*
 * Converts between dp and px with the display density, and maps scores to levels.
 */
package com.lanvatia.cube.util;

import android.content.Context;

/**
 * UI控件相关的工具方法。
 *
 */
public class ViewUtils {

    /** 将dp转换成px */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds non-negative results to nearest: 10.3dp at density 1.5
        // gives 15.45+0.5, so 15.
        return (int)(dpValue * scale + 0.5f);
    }

    /** 将px转换成dp */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }

    public static long countWords(String text) {
        return text.trim().split("\\W+").length;
    }

    public static int scoreToLevel(int score) {
        // 85 and above gives 4, 70 to 84 gives 3, 55 to 69 gives 2, anything lower gives 1.
        return score >= 85 ? 4 : score >= 70 ? 3 : score >= 55 ? 2 : 1;
    }
}
