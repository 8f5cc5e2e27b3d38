// Stand-in for the ND AI connector's ConnectorUtil: request signing needs the host's user
// credentials, which this app has not, so no signature is made; the server time is asked of the
// AI service through the app's own AiService.
package com.nd.ai.connector.util;

import android.content.Context;

import ai.service.AiServiceProvider;
import io.reactivex.Observable;

public final class ConnectorUtil {

    private ConnectorUtil() {
    }

    /** The Authorization value for a request; null: no credentials to sign with. */
    public static String signRequest(Context context, String host, String method, String uri, long now) {
        return null;
    }

    public static String signRequestProduct(Context context, String host, String method, String uri, long now) {
        return null;
    }

    public static Observable<Long> getServerTimeRequest() {
        return AiServiceProvider.getService().getServerTime();
    }
}
