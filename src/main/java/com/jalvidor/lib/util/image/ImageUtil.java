/*
 * Prepares photos for upload and saves views as images. decodeUpright is the shared path: it reads
 * the size without pixels, decodes at a power-of-two sample, scales the longer side down to
 * MAX_SIDE and then rotates by the EXIF orientation. The public methods write that result as JPEG
 * at quality 80, either to a new file, to a cache copy or over the source. Views are drawn onto an
 * ARGB bitmap and written as PNG.
 */
package com.jalvidor.lib.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Photos before upload: turned upright by their EXIF orientation, scaled down to at most
 * {@link #MAX_SIDE} pixels a side and saved as JPEG; and views saved as pictures.
 */
public class ImageUtil {
    public static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /** The rotation the photo's EXIF data asks for, in degrees. */
    public static int readPictureDegree(String path) {
        try {
            // Mirrored or other orientations fall to 0, as does a file whose EXIF can't be read.
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateImageView(int degree, Bitmap bitmap) {
        // Zero degrees or a null bitmap returns the very same object, so no copy is made then.
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        // The filtered rotation yields a new bitmap whose width and height swap for 90 and 270.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Writes the bitmap to path as JPEG at the given quality; false when it can't be written. */
    public static boolean createPictureWithBitmap(String path, Bitmap bitmap, int quality) {
        File f = new File(path);
        // Missing parent folders are made first; if they still can't be opened, the stream throws
        // and false is returned.
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Reads a photo scaled so its longer side is at most MAX_SIDE, turned upright. */
    private static Bitmap decodeUpright(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        // The sample doubles while half the size is still at least MAX_SIDE, so the decoded longer
        // side stays at or above it: 5000 pixels gives sample 2 (5000/4 = 1250 stops the loop),
        // decoding about 2500.
        while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        Bitmap b = BitmapFactory.decodeFile(path, o);
        if (b == null) {
            return null;
        }
        int longer = Math.max(b.getWidth(), b.getHeight());
        if (longer > MAX_SIDE) {
            // The exact scale finishes the job: 2500 by 1875 is scaled by 1280/2500 = 0.512 to
            // 1280 by 960.
            float s = MAX_SIDE / (float) longer;
            b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * s), Math.round(b.getHeight() * s), true);
        }
        // Rotation comes after scaling, so the smaller bitmap is rotated; the orientation is read
        // from the file because a decoded Bitmap holds no EXIF data.
        return rotateImageView(readPictureDegree(path), b);
    }

    /** The photo scaled and turned upright into target; the original when it can't be read or written. */
    public static File scaleFileForUploadImage(File source, String target) {
        Bitmap b = decodeUpright(source.getAbsolutePath());
        // Falls back to the untouched source when decoding or writing fails, so the caller always
        // gets a file back.
        if (b == null || !createPictureWithBitmap(target, b, JPEG_QUALITY)) {
            return source;
        }
        return new File(target);
    }

    /** Scales and turns the photo upright in place. */
    public static File scaleAndRotateImage(Context context, File file) throws IOException {
        Bitmap b = decodeUpright(file.getAbsolutePath());
        // Failure throws here instead of returning the source.
        if (b == null || !createPictureWithBitmap(file.getAbsolutePath(), b, JPEG_QUALITY)) {
            throw new IOException("cannot rewrite image " + file);
        }
        return file;
    }

    /** A scaled copy of the photo in the app's cache folder. */
    public static File compressFile(File file, Context context) {
        // The copy is named compress_ plus the source name, so two sources with the same name
        // share one cache file.
        File out = new File(context.getCacheDir(), "compress_" + file.getName());
        return scaleFileForUploadImage(file, out.getAbsolutePath());
    }

    /** Draws the view (at its laid-out size) into a PNG file at path. */
    public static File saveBitmapByView(View view, String path) throws IOException {
        // Each side is at least 1 because createBitmap rejects zero sizes, as for a view not yet
        // laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f)) {
            // PNG ignores the quality value; the file is returned once the stream closes without
            // an IOException.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
