/*
 * Provides bitmap and screen helpers through one shared instance. getScreenSize encodes the
 * display size as "width---height", the format CameraManager splits to work out the screen ratio.
 * decodeBitmap, rotateBitmap and scaleBitmap each return a new bitmap, and saveBitmap writes a
 * full-size copy as a quality-100 JPEG.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    private static ImageUtils instance;

    public static ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    public Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = null;
        // An empty array yields null instead of being passed to the decoder.
        if (data.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bitmap;
    }

    public String getScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int widthPixels;
        int heightPixels;
        // API 17 and later report the real display size including system decorations, API 13 to 16
        // the app-usable size, and older versions use the deprecated getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
                widthPixels = size.x;
                heightPixels = size.y;
            } else {
                display.getSize(size);
                widthPixels = size.x;
                heightPixels = size.y;

            }

        } else {
            widthPixels = display.getWidth();
            heightPixels = display.getHeight();
        }
        return widthPixels + "" + "---" + heightPixels + "";
    }

    public Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering is on; a turn of 90 or 270 degrees swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public String saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // Any existing file at the path is deleted first, then written again.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // A scale of 1.0 makes a same-size copy, and that copy is what gets compressed.
            Bitmap bmp = scaleBitmap(bitmap, 1.0f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Returns the path on success, and null if opening, compressing or writing throws.
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public Bitmap scaleBitmap(Bitmap origin, float scale) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // E.g. a scale of 0.5 turns 800x600 into 400x300.
        matrix.postScale(scale, scale);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }
}
