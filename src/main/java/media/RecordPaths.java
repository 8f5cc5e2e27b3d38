/*
 * Gives the audio screens one shared folder for recordings and a random base name per run. getDir
 * ends with a separator, so a base name and extension can be appended directly.
 */
package media;

import android.content.Context;

import com.jalvidor.lib.base.BaseApplication;

import java.io.File;
import java.util.UUID;

/**
 * Where the audio test screens keep their recordings and the files made from them: one folder
 * under the app's external files, and fresh base names for each run.
 */
public class RecordPaths {

    /** The record folder, created when missing, with a trailing separator. */
    public static String getDir() {
        Context context = BaseApplication.getContext();
        File base = context.getExternalFilesDir(null);
        // Falls back to internal files storage when getExternalFilesDir returns null, so the
        // folder never gets a null parent.
        File dir = new File(base != null ? base : context.getFilesDir(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** A random base name, shared by the files of one run. */
    public static String createName() {
        // A random UUID with its hyphens removed, which leaves 32 hex characters. For example,
        // 123e4567-e89b-42d3-a456-426614174000 becomes 123e4567e89b42d3a456426614174000.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
