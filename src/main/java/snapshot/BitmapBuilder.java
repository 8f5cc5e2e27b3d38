/*
 * Holds the latest scaled bitmap; build and getBitmap share one lock, so a read after build
 * returns the new image.
 */
package snapshot;

import android.graphics.Bitmap;

/**
 * Makes the scaled copy of a view's image sent with a visual-tracking snapshot.
 */
public class BitmapBuilder {

    private Bitmap bitmap;

    public synchronized void build(int width, int height, int density, Bitmap source) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // This only tags the density; the pixel size stays width by height.
        scaled.setDensity(density);
        bitmap = scaled;
    }

    /**
     * The last image built, or null.
     */
    public synchronized Bitmap getBitmap() {
        return bitmap;
    }
}
