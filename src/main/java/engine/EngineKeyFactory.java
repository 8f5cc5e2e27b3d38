/*
 * Builds EngineKey instances, passing every argument straight through in the same order.
 */
package engine;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Transformation;

class EngineKeyFactory {

    /**
     * Arguments map by position, so decoder fills the key's transformation field, transformation
     * fills options, encoder fills fetcher, transcoder fills resource and fetcher fills decoder.
     */
    public EngineKey create(String model, Key signature, int width, int height,
                            ResourceDecoder decoder, ResourceDecoder secondDecoder, Transformation transformation,
                            ResourceEncoder encoder, ResourceTranscoder transcoder, Encoder fetcher) {
        return new EngineKey(model, signature, width, height, decoder, secondDecoder, transformation
                , encoder, transcoder, fetcher);
    }
}
