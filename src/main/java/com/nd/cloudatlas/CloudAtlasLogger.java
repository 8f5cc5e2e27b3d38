/*
 * Called by Logger only while logging is enabled, once per line, with priority and message.
 */
package com.nd.cloudatlas;

/**
 * Log sink an app may hand to CloudAtlas.setLogger; it then receives the SDK's log lines instead
 * of logcat. priority is an android.util.Log level.
 */
public interface CloudAtlasLogger {

    void log(int priority, String message);
}
