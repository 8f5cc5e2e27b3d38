/*
 * Resolves the app's files and cache folders through the context EnvironmentUtils holds, falling
 * back to internal storage when external storage is unavailable. It also deletes single files or
 * whole folder trees.
 */
package com.jalvidor.lib.util;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folders and file removal.
 */
public class FileUtil {
    /** Prefix of a URL that a web view loads from the app's assets. */
    public static final String URL_ASSET = "file:///android_asset/";

    private static Context context() {
        return EnvironmentUtils.getAppContext();
    }

    /** The app's external files folder (internal files when there is no external storage). */
    public static String getExternalFilesDir() {
        return getExternalFilesDir(null);
    }

    public static String getExternalFilesDir(String type) {
        File dir = context().getExternalFilesDir(type);
        if (dir == null) {
            // In the fallback, a type becomes a subfolder of the internal files folder.
            dir = type == null ? context().getFilesDir() : new File(context().getFilesDir(), type);
        }
        // Creates the folder when it is missing. The result is not checked, so the path is
        // returned even if creation failed.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getExternalCacheDir() {
        return EnvironmentUtils.getExternalCachePath();
    }

    public static boolean deleteFile(File file) {
        // Returns false for null, folders and missing files; only an actual file is deleted.
        return file != null && file.isFile() && file.delete();
    }

    /** Deletes a folder with everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles is null when the folder cannot be listed, and the folder delete is still tried
        // in that case.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        // Children are deleted depth first without checking results, so any child left behind
        // makes this delete, and the return value, fail.
        return dir.delete();
    }
}
