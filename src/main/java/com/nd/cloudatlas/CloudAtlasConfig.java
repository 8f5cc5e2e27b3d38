/*
 * One volatile flag, off by default, so a change made on any thread is seen by every reader
 * without locking.
 */
package com.nd.cloudatlas;

/**
 * SDK-wide switches; in debug mode internal exceptions are rethrown instead of only logged.
 */
public final class CloudAtlasConfig {

    private static volatile boolean sDebugMode;

    private CloudAtlasConfig() {
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static boolean isDebug() {
        return sDebugMode;
    }
}
