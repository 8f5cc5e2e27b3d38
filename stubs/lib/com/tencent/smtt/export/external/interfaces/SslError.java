// Stand-in for Tencent X5's SslError: the certificate error the system WebView reports.
package com.tencent.smtt.export.external.interfaces;

/**
 * Empty here; X5's SslError also gives the error kind, certificate and URL.
 */
public interface SslError {
}
