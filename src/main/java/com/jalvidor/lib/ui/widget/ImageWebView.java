/*
 * A web view set up to show one image: built-in pinch zoom with the on-screen buttons hidden, a
 * wide viewport and overview mode so the page starts zoomed out to fit, and file access so local
 * pictures can load.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Shows one picture (a file path or URL) in a web view, fitted to the width, so it can be
 * zoomed with the web view's own gestures.
 */
public class ImageWebView extends WebView {

    /** A single tap on the picture. */
    public interface ImageWebViewInterface {
        void onSingleTap();
    }

    public ImageWebView(Context context) {
        super(context);
        init();
    }

    public ImageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setAllowFileAccess(true);
    }

    /** Loads the picture; with fitHeight it is fitted to the height instead of the width. */
    public void showImage(String path, boolean fitHeight) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        boolean local = !path.contains("://");
        String url = local ? "file://" + path : path;
        // The chosen side fills the page at 100% and the other side keeps the image's proportions
        // with auto.
        String style = fitHeight ? "height:100%;width:auto" : "width:100%;height:auto";
        // a local picture is only readable by a page whose base is a file: URL
        loadDataWithBaseURL(local ? "file:///" : null, "<html style=\"height:100%\"><body style=\"margin:0;height:100%;background:#000\"><img src=\"" + url
                + "\" style=\"" + style + "\"/></body></html>", "text/html", "utf-8", null);
    }
}
