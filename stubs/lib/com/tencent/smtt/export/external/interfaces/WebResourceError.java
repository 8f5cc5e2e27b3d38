// Stand-in for Tencent X5's WebResourceError: the load error the system WebView reports.
package com.tencent.smtt.export.external.interfaces;

/**
 * Empty here; X5's class gives an error code and description.
 */
public abstract class WebResourceError {
}
