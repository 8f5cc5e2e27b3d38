/*
 * Corners are rounded by painting the source through a clamped bitmap shader into a rounded
 * rectangle the size of the destination, so everything outside the curve stays transparent.
 */
package postprocessor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Fresco postprocessor that rounds the corners of a decoded image; the radius is given in dp.
 */
public class CornerPostprocessor extends BasePostprocessor {
    private final float radius;

    public CornerPostprocessor(Context context, int radiusDp) {
        // The dp value becomes pixels once, at construction; for example 8 dp at density 2.0 gives
        // a 16-pixel radius.
        radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        // The destination is cleared first so the corner areas outside the rounded rectangle end
        // up transparent instead of keeping whatever dest held.
        dest.eraseColor(Color.TRANSPARENT);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(dest).drawRoundRect(new RectF(0, 0, dest.getWidth(), dest.getHeight()), radius, radius, paint);
    }

    @Override
    public String getName() {
        return "CornerPostprocessor";
    }
}
