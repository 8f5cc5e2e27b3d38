/*
 * A single download call checks how much of the temp file exists, asks the server for the rest
 * with a Range header, and appends to the file; a 200 answer restarts from zero. Two volatile
 * flags are shared with other threads: cancel stops the copy loop at its next read, and
 * removeListener stops progress reports. Only a complete, uncancelled copy is renamed to the final
 * file.
 */
package app.download;

import app.helper.PrefStore;

import com.jalvidor.lib.log.FLog;

import config.ApiConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a temporary file, resuming from what it already holds, and renames it to
 * the final file when complete. Progress (bytes held so far) goes to the listener.
 */
public class NewFileDownloader {
    private volatile DownloadListener2 listener;
    private volatile boolean cancelled;

    public NewFileDownloader(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    public void removeListener() {
        listener = null;
    }

    /**
     * Returns 0 when the file is complete, 1 when cancelled, -1 on a network or file error worth
     * retrying, and the HTTP status when the server refuses the file.
     */
    public int download(File tempFile, File file, String url) {
        // Each call starts uncancelled, so one downloader can be used again after a cancel.
        cancelled = false;
        HttpURLConnection conn = null;
        try {
            // Example: with 4000 bytes already held, the request asks for bytes=4000- and writing
            // continues from byte 4000.
            long offset = tempFile.exists() ? tempFile.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(25000);
            conn.setReadTimeout(25000);
            conn.setRequestProperty("ticket", PrefStore.getInstance().getString("ticket"));
            conn.setRequestProperty(ApiConfig.getPrimaryHeaderKey(), ApiConfig.getPrimaryHeaderValue());
            conn.setRequestProperty(ApiConfig.getSecondaryHeaderKey(), ApiConfig.getSecondaryHeaderValue());
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // The server ignored the range: start over.
                offset = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                // Any other status, such as 404 or 416, is returned as is and the temp file is
                // left as it was.
                return code;
            }
            File dir = tempFile.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (InputStream in = conn.getInputStream();
                 RandomAccessFile out = new RandomAccessFile(tempFile, "rw")) {
                // Truncates to the offset, so after a 200 reply the old partial data is wiped, and
                // any bytes past the offset are dropped.
                out.setLength(offset);
                out.seek(offset);
                byte[] buffer = new byte[8192];
                long done = offset;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked after each read, so a cancel stops at the next chunk and leaves the
                    // partial temp file for a later resume.
                    if (cancelled) {
                        return 1;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // The listener is read into a local once, so a removeListener between the null
                    // check and the call cannot lead to a call on null.
                    DownloadListener2 l = listener;
                    if (l != null) {
                        // Progress is the total number of bytes held, including those from earlier
                        // runs.
                        l.onProgress("", "", done);
                    }
                }
            }
            if (cancelled) {
                return 1;
            }
            // Returns -1 when the rename fails, and the complete temp file stays where it is.
            return tempFile.renameTo(file) ? 0 : -1;
        } catch (IOException e) {
            FLog.e("NewFileDownloader", e, url);
            // An error during a cancel counts as a cancel, not as a failure worth retrying.
            return cancelled ? 1 : -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
