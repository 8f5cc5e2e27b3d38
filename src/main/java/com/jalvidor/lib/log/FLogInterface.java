/*
 * Contract a logging backend implements for FLog. It covers level methods, some taking a Throwable
 * or a writeToFile flag, plus upload, path and configuration controls.
 */
package com.jalvidor.lib.log;

public interface FLogInterface {

    void wtf(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, Throwable e, String msg);

    void wtf(String tag, Throwable e, String msg);

    void wtf(String tag, String msg, boolean writeToFile);

    void wtf(String tag, Throwable e, String msg, boolean writeToFile);

    void d(String tag, String msg);


    void f(String tag, String msg);


    /**
     * 上传日志
     */

    boolean isLogNeedUpload();
    String getCurrentLogPath();
    /**
     * FLog.setLogUpload forwards directly to this method.
     */
    void setLogUpload(boolean enabled);
    void requestLogConfig();
}
