/*
 * Installs itself as the process-wide default uncaught-exception handler, reports each crash
 * through CloudAtlasImpl, and then forwards the crash to the handler it replaced.
 */
package com.nd.cloudatlas;

/**
 * 异常捕捉器
 */
public class CloudAtlasExceptionCatcher implements Thread.UncaughtExceptionHandler {

    public static boolean CAPTURE_EXCEPTION_DETAIL = false;

    private Thread.UncaughtExceptionHandler defaultHandler;

    public CloudAtlasExceptionCatcher() {
        // When a catcher is already installed, this instance neither installs itself nor saves a
        // previous handler, so no chain of catchers forms.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CloudAtlasExceptionCatcher) {
            return;
        }
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        CloudAtlasImpl.reportError(2, CAPTURE_EXCEPTION_DETAIL ? ex : null);
        if (defaultHandler != null && (defaultHandler != Thread.getDefaultUncaughtExceptionHandler())) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
