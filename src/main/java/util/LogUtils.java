/*
 * Writes debug-level messages to Logcat under one fixed tag.
 */
package util;

import android.util.Log;

/**
 * AI SDK 的调试日志。
 */
public final class LogUtils {

    private static final String TAG = "AI SDK";

    private LogUtils() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
