/*
 * The source is copied into the destination, and the mask drawable is rendered into a temporary
 * ARGB bitmap stretched to the same size. That bitmap is then composited with DST_IN, so each
 * destination pixel keeps its colour but takes the mask's alpha.
 */
package postprocessor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Fresco postprocessor that cuts a decoded image to the shape of a mask drawable (the opaque part
 * of the mask keeps the image, the transparent part clears it).
 */
public class HeaderMaskPostprocessor extends BasePostprocessor {
    private final Drawable mask;

    public HeaderMaskPostprocessor(Context context, int maskResId) {
        // The drawable is loaded once and reused for every image, which is why its bounds are set
        // again on each process call.
        mask = context.getResources().getDrawable(maskResId);
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        dest.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, 0, 0, null);
        Bitmap maskBitmap = Bitmap.createBitmap(dest.getWidth(), dest.getHeight(), Bitmap.Config.ARGB_8888);
        mask.setBounds(0, 0, dest.getWidth(), dest.getHeight());
        mask.draw(new Canvas(maskBitmap));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN multiplies destination alpha by mask alpha: a fully transparent mask pixel clears
        // the image pixel, and a half-transparent one halves it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        // The temporary mask bitmap serves only this one draw, so its pixel memory is freed right
        // away.
        maskBitmap.recycle();
    }

    @Override
    public String getName() {
        return "HeaderMaskPostprocessor";
    }
}
