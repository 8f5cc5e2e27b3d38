package image.transcode;

import com.bumptech.glide.load.engine.Resource;

/**
 * Turns a resource of one type into another (e.g. a bitmap into a drawable).
 */
public interface ResourceTranscoder<Z, R> {
    Resource<R> transcode(Resource<Z> toTranscode);

    /** Names the transcoder in cache keys. */
    String getId();
}
