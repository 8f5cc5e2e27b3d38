// Stand-in for Tencent X5's WebResourceRequest: the request the system WebView reports, as X5 names it.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * Only getUrl exists here; X5's request also gives method, headers and a main-frame flag.
 */
public interface WebResourceRequest {
    Uri getUrl();
}
