/*
 * Static logging facade that forwards every call to one pluggable FLogInterface backend. Until a
 * backend is installed, logging calls do nothing, isLogNeedUpload returns false and
 * getCurrentLogPath returns null. The backend lives in a static field, so installing one affects
 * every caller in the process.
 */
package com.jalvidor.lib.log;

public final class FLog {

    /**
     * The backend is null by default, and a null backend turns every call into a no-op.
     */
    private static FLogInterface logImpl;

    public static void setLogInterface(FLogInterface logImpl) {
        // This replaces the backend for all callers, and passing null turns logging off again.
        FLog.logImpl = logImpl;
    }

    public static FLogInterface getLogInterface() {
        return FLog.logImpl;
    }

    public static boolean isLogNeedUpload() {
        if (logImpl != null) {
            return logImpl.isLogNeedUpload();
        }
        // With no backend installed, the upload check reports false.
        return false;
    }

    public static void setLogUpload(boolean enabled) {
        if (logImpl != null) {
            // With no backend installed, the upload setting is dropped and not remembered for a
            // backend installed later.
            logImpl.setLogUpload(enabled);
        }
    }

    public static void requestLogConfig() {
        if(logImpl !=null){
            logImpl.requestLogConfig();
        }
    }

    public static String getCurrentLogPath(){
        if(logImpl != null){
            return logImpl.getCurrentLogPath();
        }
        // Callers must handle null here when no backend is installed.
        return null;
    }

    public static void d(String tag, String msg) {
        if (logImpl != null) {
            logImpl.d(tag, msg);
        }
    }

    public static void f(String tag, String msg) {
        if (logImpl != null) {
            logImpl.f(tag, msg);
        }
    }

    public static void wtf(String tag, String msg) {
        if (logImpl != null) {
            logImpl.wtf(tag, msg);
        }
    }

    /**
     * Overloads that take a Throwable pass it to the backend along with the message.
     */
    public static void wtf(String tag, Throwable e, String msg) {
        if (logImpl != null) {
            logImpl.wtf(tag, e, msg);
        }
    }

    /**
     * The writeToFile flag goes to the backend unchanged, and what it does depends on the
     * implementation.
     */
    public static void wtf(String tag, String msg, boolean writeToFile) {
        if (logImpl != null) {
            logImpl.wtf(tag, msg, writeToFile);
        }
    }

    public static void wtf(String tag, Throwable e, String msg, boolean writeToFile) {
        if (logImpl != null) {
            logImpl.wtf(tag, e, msg, writeToFile);
        }
    }

    public static void e(String tag, String msg) {
        if (logImpl != null) {
            logImpl.e(tag, msg);
        }
    }

    public static void e(String tag, Throwable e, String msg) {
        if (logImpl != null) {
            logImpl.e(tag, e, msg);
        }
    }
}
