/*
 * A lazily created singleton, guarded by synchronized creation, that keeps the application
 * context. It builds the app's root folder from the external files dir, or the internal files dir
 * when there is none, plus Configuration.baseCacheDir.
 */
package com.jalvidor.lib.util.sdCard;

import android.content.Context;

import com.jalvidor.lib.common.Configuration;

import java.io.File;

/**
 * The app's root folder on external storage (internal files when there is none).
 */
public class MultiCard {
    private static MultiCard instance;
    private final Context context;

    private MultiCard(Context context) {
        // Keeping the application context means an Activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    public static synchronized MultiCard getInstance(Context context) {
        if (instance == null) {
            instance = new MultiCard(context);
        }
        return instance;
    }

    /** The root folder, ending with a separator. */
    public String getRootDir() {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        String name = Configuration.baseCacheDir == null ? "" : Configuration.baseCacheDir;
        File root = new File(base, name);
        // The folder is created on every call, so callers may write into it straight away.
        root.mkdirs();
        // The trailing separator lets callers append a file name directly, as StorageUtil does.
        return root.getAbsolutePath() + File.separator;
    }
}
