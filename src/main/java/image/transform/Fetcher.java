package image.transform;

import java.io.OutputStream;

/**
 * Writes fetched source data (before decoding) to the disk cache.
 */
public interface Fetcher<T> {
    boolean encode(T data, OutputStream os);

    /** Names the writer in cache keys. */
    String getId();
}
