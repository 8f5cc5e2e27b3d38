/*
 * Keeps one Application in a static field; it is null until setApplication is called, and each
 * later call replaces it.
 */
package com.nd.cloudatlas.utils;

import android.app.Application;

/**
 * ApplicationHolder
 */
public final class ApplicationHolder {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        ApplicationHolder.application = application;
    }
}
