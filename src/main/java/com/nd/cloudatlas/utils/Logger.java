/*
 * Every level passes through print, which drops the line while disabled and otherwise routes it to
 * the registered sink or to logcat under a fixed tag.
 */
package com.nd.cloudatlas.utils;

import android.util.Log;

import com.nd.cloudatlas.CloudAtlasLogger;

/**
 * Static logger of the CloudAtlas SDK code: writes to the sink set by setLogger, or to logcat, and
 * only while enabled.
 */
public final class Logger {

    private static final String TAG = "CloudAtlas";

    /**
     * Both fields are volatile so setters on any thread take effect; logging stays off until
     * setEnabled(true).
     */
    private static volatile boolean sEnabled;
    private static volatile CloudAtlasLogger sLogger;

    private Logger() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setLogger(CloudAtlasLogger logger) {
        sLogger = logger;
    }

    public static void d(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void log(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void info(String msg) {
        print(Log.INFO, msg);
    }

    public static void warn(String msg) {
        print(Log.WARN, msg);
    }

    public static void error(String msg) {
        print(Log.ERROR, msg);
    }

    public static void error(String msg, Throwable tr) {
        print(Log.ERROR, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void exception(String msg, Throwable tr) {
        error(msg, tr);
    }

    private static void print(int priority, String msg) {
        if (!sEnabled) {
            return;
        }
        // Reading the field once keeps a concurrent setLogger(null) from landing between the null
        // check and the call.
        CloudAtlasLogger logger = sLogger;
        if (logger != null) {
            logger.log(priority, msg);
        } else {
            // String.valueOf turns a null message into the text null before it reaches logcat.
            Log.println(priority, TAG, String.valueOf(msg));
        }
    }
}
