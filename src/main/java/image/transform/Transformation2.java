package image.transform;

import com.bumptech.glide.load.engine.Resource;

/**
 * Changes a decoded resource (crop, round, ...) for the size it is shown at.
 */
public interface Transformation2<T> {
    Resource<T> transform(Resource<T> resource, int outWidth, int outHeight);

    /** Names the transformation in cache keys. */
    String getId();
}
