/*
 * An ImageView that draws only the bitmap last passed to setBlurFrame. The bitmap is rotated 90
 * degrees and stretched to the full screen size. onDraw never calls super, so any image set
 * through the normal ImageView methods is not drawn. The screen size is the real display size on
 * API 17 and above, and the size without system decorations below that. If no WindowManager is
 * available, the display metrics are used instead. setBlurFrame stores the frame and requests a
 * redraw, and a null frame leaves the view blank.
 */
package com.jalvidor.base.camera.cameralibary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

public class BlurPreviewView extends ImageView {

    private Bitmap blurFrame;

    public BlurPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        Point outSize = new Point();
        // Without a WindowManager, the height comes from the resources' display metrics.
        if (wm == null) {
            return getContext().getResources().getDisplayMetrics().heightPixels;
        }
        // getRealSize includes the system bars, while getSize on older APIs excludes them.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            wm.getDefaultDisplay().getRealSize(outSize);
        }else{
            wm.getDefaultDisplay().getSize(outSize);
        }
        return outSize.y;
    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        Point outSize = new Point();
        if (wm == null) {
            return getContext().getResources().getDisplayMetrics().widthPixels;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            wm.getDefaultDisplay().getRealSize(outSize);
        }else{
            wm.getDefaultDisplay().getSize(outSize);
        }
        return outSize.x;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (blurFrame != null) {
            // The bitmap is w wide and h tall. preTranslate moves a point to (x, y-h), and the
            // 90-degree rotation turns it into (h-y, x). The two postTranslates cancel each other
            // out. The final scale then maps the bitmap onto the screen, with scaleY acting on x
            // and scaleX acting on y. For example, a 640x480 frame on a 1080x1920 screen gives
            // scaleX = 1920/640 = 3 and scaleY = 1080/480 = 2.25. The frame's (0,0) lands at
            // (1080,0), and (640,480) lands at (0,1920).
            Matrix matrix = new Matrix();
            float scaleX = (float) getScreenHeight() / blurFrame.getWidth();
            float scaleY = (float) getScreenWidth() / blurFrame.getHeight();
            matrix.postRotate(90);
            matrix.preTranslate(0, -blurFrame.getHeight());
            matrix.postTranslate(0, blurFrame.getHeight());
            matrix.postTranslate(0, -blurFrame.getHeight());
            matrix.postScale(scaleY, scaleX);
            canvas.drawBitmap(blurFrame, matrix, null);
        }
    }

    public void setBlurFrame(Bitmap frame) {
        this.blurFrame = frame;
        // invalidate schedules onDraw, so the new frame, or a blank view for null, appears on the
        // next draw pass.
        invalidate();
    }
}
