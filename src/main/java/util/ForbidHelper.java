/*
 * getPath returns the first source that works: a file Uri's own path, then the DATA column of a
 * content query, then a copy made by copyToCache. An exception during the query only moves on to
 * the copy, and an exception during the copy gives null.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把文件选择器返回的 Uri 变成本地文件路径：file Uri 直接取路径，content Uri 先查媒体库路径，
 * 查不到时把内容复制到缓存目录。失败时返回 null。
 */
public final class ForbidHelper {

    private final Context context;

    private ForbidHelper(Context context) {
        // Only the application context is kept, so the helper does not hold on to an activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * A new helper is built on every call; nothing is cached.
     */
    public static ForbidHelper getInstance(Context context) {
        return new ForbidHelper(context);
    }

    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            // An empty cursor or a null DATA value falls through to copying.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
            // 没有 DATA 列时复制内容
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(uri);
    }

    private String copyToCache(Uri uri) {
        // The copy is named by the current time in milliseconds, so repeated picks get separate
        // files in the cache directory.
        File target = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // The nested finally blocks close the output before the input, each one even
                    // if copying throws.
                    out.close();
                }
            } finally {
                in.close();
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
