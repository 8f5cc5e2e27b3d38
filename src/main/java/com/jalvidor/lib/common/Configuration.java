/*
 * Shared static settings for cache paths and log file names.
 */
package com.jalvidor.lib.common;

public class Configuration {

    public static       String baseCacheDir   = "ELN/";
    /**
     * This is computed once, when the class loads, from baseCacheDir's value at that time.
     */
    public static final String logDir        = baseCacheDir + "/log/";
    public static final String logErrorName  = "errorLog_";
    public static final String logRunName    = "runLog_";
}
