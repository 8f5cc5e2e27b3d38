/*
 * Maps the debug, info, warn, error and verbose levels of android.util.Log to a level check
 * against minLevel.
 */
package app.tracking;

import android.util.Log;

/**
 * 按级别判断是否可输出日志，本身不输出任何内容
 */
public class LevelLogger {
    /**
     * Log.VERBOSE is the lowest Android level, so with this default every level passes the check.
     */
    private static int minLevel = Log.VERBOSE;

    /**
     * Each public method only evaluates isLoggable for its level; the tag, message and throwable
     * are not used and nothing is written.
     */
    public static void debug(String tag, String msg ) {
        isLoggable( Log.DEBUG );
    }

    public static void info(String tag, String msg ) {
        isLoggable( Log.INFO );
    }

    public static void error(String tag, String msg ) {
        isLoggable( Log.ERROR );
    }

    private static boolean isLoggable(  int level ){
        return minLevel <= level;
    }

    public static void errorWithCause(String tag, String msg, Throwable throwable) {
        isLoggable( Log.ERROR );
    }

    public static void verbose(String tag, String msg ) {
        isLoggable( Log.VERBOSE );
    }

    public static void warn( String tag, String msg ) {
        isLoggable( Log.WARN );
    }

    public static void warnWithCause(String tag, String msg, Throwable throwable) {
        isLoggable( Log.WARN );
    }
}
