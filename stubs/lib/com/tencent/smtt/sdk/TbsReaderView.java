// Stand-in for Tencent X5's TbsReaderView (document reader): shows the file in a system android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final android.webkit.WebView web;

    /**
     * The callback is never kept or called here, while X5's reader reports its actions through it.
     */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        web = new android.webkit.WebView(context);
        web.getSettings().setAllowFileAccess(true);
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** True for the file types the system WebView renders itself. */
    public boolean preOpen(String fileExtension, boolean download) {
        // download is ignored; X5 also opens office files and PDFs through its reader plugin.
        return Arrays.asList("txt", "htm", "html", "xml", "svg", "jpg", "jpeg", "png", "gif", "bmp", "webp")
                .contains(fileExtension == null ? "" : fileExtension.toLowerCase(Locale.ROOT));
    }

    public void openFile(Bundle params) {
        web.loadUrl(Uri.fromFile(new File(params.getString("filePath"))).toString());
    }

    public void onStop() {
        web.destroy();
    }
}
