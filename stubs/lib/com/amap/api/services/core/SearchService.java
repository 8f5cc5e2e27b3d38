// Stand-in helper for the AMap search services: there is no AMap search service here, so each search
// answers on the main thread with this error code and no results.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

public final class SearchService {
    /** AMap's "service unavailable" answer. */
    public static final int UNAVAILABLE = 1802;

    private SearchService() {
    }

    public static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
