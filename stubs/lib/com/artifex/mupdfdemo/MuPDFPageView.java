// Stand-in for MuPDF's MuPDFPageView: one page drawn as a bitmap.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows only a bitmap handed to it, whereas MuPDF's draws its own page.
 */
public class MuPDFPageView extends ImageView implements MuPDFView {
    private Bitmap bitmap;

    public MuPDFPageView(Context context) {
        super(context);
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);
    }

    void setPage(Bitmap page) {
        releaseBitmaps();
        bitmap = page;
        setImageBitmap(page);
    }

    @Override
    public void releaseBitmaps() {
        setImageBitmap(null);
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
    }
}
