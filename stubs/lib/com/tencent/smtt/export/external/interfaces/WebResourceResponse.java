// Stand-in for Tencent X5's WebResourceResponse: a response a client supplies instead of the network's.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    /** The same response for the system WebView. */
    public android.webkit.WebResourceResponse toSystem() {
        // toSystem exists only in this stub, and X5's class also carries a status and headers.
        return new android.webkit.WebResourceResponse(mimeType, encoding, data);
    }
}
