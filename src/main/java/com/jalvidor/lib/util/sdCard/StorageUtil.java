/*
 * Checks that external storage is present and has room, and builds write paths under MultiCard's
 * root folder. Free space is measured in the same place MultiCard writes: the external files dir,
 * or internal files when there is none.
 */
package com.jalvidor.lib.util.sdCard;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.jalvidor.ms.R;

import java.io.File;

/**
 * External storage: whether it is there, whether it has room, and a place to write a file.
 */
public class StorageUtil {

    public static boolean isSDcardExist(Context context) {
        // Both a mounted state and an app-specific external dir are required, since the dir can be
        // null even when storage reports mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalFilesDir(null) != null;
    }

    private static long freeBytes(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        StatFs fs = new StatFs(dir.getAbsolutePath());
        return fs.getAvailableBytes();
    }

    /**
     * True when there is less than requiredMb megabytes free (or no storage at all); with tip the
     * user is told so.
     */
    public static boolean isSDCardSapceForWriteWithTip(Context context, int requiredMb, int reservedMb, boolean tip) {
        boolean lacking;
        try {
            // The int sum is cast to long before multiplying, so large sizes can't overflow: 100
            // required plus 20 reserved gives 120 * 1024 * 1024 = 125829120 bytes.
            lacking = freeBytes(context) < (long) (requiredMb + reservedMb) * 1024 * 1024;
        } catch (IllegalArgumentException e) {
            lacking = true;
        }
        if (lacking && tip) {
            Toast.makeText(context, R.string.sdcard_no_space, Toast.LENGTH_SHORT).show();
        }
        return lacking;
    }

    /**
     * A path in the app's root folder for a file of the given name; without the name it is the
     * folder itself (the PDF caches keep their files under it).
     */
    public static String getWritePathIgnoreError(Context context, String name) {
        // Depends on getRootDir ending with a separator, and calling it also creates the root
        // folder.
        return MultiCard.getInstance(context).getRootDir() + name;
    }
}
