package image.transform;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * Turns loaded data (a stream, a file) into a resource of the requested size.
 */
public interface Decoder<T, Z> {
    Resource<Z> decode(T source, int width, int height) throws IOException;

    /** Names the decoder in cache keys. */
    String getId();
}
