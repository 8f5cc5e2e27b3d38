package image.transform;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * A key of the image caches: equal keys name the same cached data, and the digest names its
 * disk cache file.
 */
public interface CacheKey {
    void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException;

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
