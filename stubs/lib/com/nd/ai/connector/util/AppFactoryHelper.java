// Stand-in for the ND AI connector's AppFactoryHelper, the bridge to the "app factory" host
// container that this app is not hosted in: it reports no host, so there is no host context,
// app id or component to activate or configure.
package com.nd.ai.connector.util;

import android.content.Context;

public final class AppFactoryHelper {

    private AppFactoryHelper() {
    }

    public static boolean isAppFactoryAvailable() {
        return false;
    }

    /** The host's app id; none without a host. */
    public static String getAppId() {
        return null;
    }

    /** The host's application context; none without a host. */
    public static Context getContext() {
        return null;
    }

    public static void activateComponent(String componentName) {
        throw new IllegalStateException("no app factory host to activate " + componentName);
    }

    /** A component's setting from the host; none without a host. */
    public static String getComponentProperty(String componentName, String key) {
        return null;
    }
}
