package image.transform;

import com.bumptech.glide.load.engine.Resource;

import java.io.OutputStream;

/**
 * Writes a decoded resource to the disk cache.
 */
public interface Encoder<T> {
    boolean encode(Resource<T> data, OutputStream os);

    /** Names the encoder in cache keys. */
    String getId();
}
