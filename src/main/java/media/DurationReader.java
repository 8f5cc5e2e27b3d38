/*
 * A static helper that opens a MediaMetadataRetriever on every call and always releases it in
 * finally.
 */
package media;

import android.media.MediaMetadataRetriever;

/**
 * Reads the duration of a media file on disk.
 */
public class DurationReader {

    /** Duration in milliseconds, or 0 when the file is missing or unreadable. */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is a string of milliseconds; both null and a non-numeric value (through
            // NumberFormatException) give 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // release is guarded so that its own failure cannot replace the value being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
