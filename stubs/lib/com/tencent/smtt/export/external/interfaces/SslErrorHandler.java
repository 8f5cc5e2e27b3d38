// Stand-in for Tencent X5's SslErrorHandler: hands the client's decision on to the system WebView's handler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /**
     * Only cancel exists here; X5's handler also has proceed.
     */
    void cancel();
}
