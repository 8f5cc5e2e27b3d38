/*
 * Returns a file's length in bytes. If the file does not exist, it creates an empty file and
 * returns 0.
 */
package com.jalvidor.base.camera;

import java.io.File;
import java.io.FileInputStream;

public class FileLengthUtil {

    public static long getFileLength(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                // The size comes from the stream's available() count, which for a local file is
                // its byte length.
                size = fis.available();
            }
        } else {
            // The boolean result of createNewFile is ignored, and an IOException propagates to the
            // caller.
            f.createNewFile();
        }
        return size;
    }
}
