/*
 * Forwards integer error codes, as decimal strings, to a single static callback, and drops codes
 * while no callback is set.
 */
package com.nd.cloudatlas.utils;

import com.nd.cloudatlas.CloudAtlasErrorCallback;

/**
 * 错误报告仪
 */
@SuppressWarnings("unused")
public class ErrorReporter {

    /**
     * 错误回调接口
     * */
    private static volatile CloudAtlasErrorCallback errorCallback;

    /**
     * 报告错误给回调方法
     *
     * @param err 错误号
     */
    public static synchronized void reportError(int err) {
        // Both methods are synchronized on the class, so the callback cannot be swapped between
        // this check and the call.
        if (errorCallback == null) {
            return;
        }
        errorCallback.reportInnerError(String.valueOf(err));
    }

    /**
     * 选择错误回调
     *
     * @param callback 回调方法
     */
    public static synchronized void setErrorCallback(CloudAtlasErrorCallback callback) {
        errorCallback = callback;
    }

    /**
     * 空实现
     */
    public static void init() {
    }

}
