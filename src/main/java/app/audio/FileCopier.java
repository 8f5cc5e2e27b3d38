/*
 * A static helper that streams one file into another through an 8 KB buffer and closes both
 * streams even when the copy fails.
 */
package app.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file, making the target's folder when missing.
 */
class FileCopier {

    /** Copies {@code source} to {@code target}; an existing target is kept unless {@code overwrite}. */
    static void copy(File source, File target, boolean overwrite) throws IOException {
        // With overwrite false, an existing target is left untouched and the source is not even
        // opened.
        if (target.exists() && !overwrite) {
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // target throws.
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                // The nested try blocks close the output before the input, and the input is closed
                // even if opening the output throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
