package app.loader;

import model.ModelLoader;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.File;

/**
 * A {@link app.loader.LoadProvider} that falls back to another {@link LoadProvider} for each piece of its
 * configuration that is not provided.
 *
 * @param <A> The type of model that will be loaded to obtain the data used to load the resource.
 * @param <T> The type of data that will be obtained to load the resource.
 * @param <Z> The type of resource that will be decoded.
 * @param <R> The type the resource will be transcoded into.
 */
public class FallbackProvider<A, T, Z, R> implements LoadProvider<A, T, Z, R>, Cloneable {
    /**
     * The provider consulted for any component this instance does not set itself; it is fixed at
     * construction.
     */
    private final LoadProvider<A, T, Z, R> fallback;
    private ResourceEncoder<Z> encoder;
    private ResourceDecoder<T, Z> sourceDecoder;
    private ResourceDecoder<File, Z> fileDecoder;
    private ResourceTranscoder<Z, R> transcoder;
    private Encoder<T> fetcher;

    public FallbackProvider(LoadProvider<A, T, Z, R> fallback) {
        this.fallback = fallback;
    }

    /**
     * Each getter returns the locally set component when non-null and otherwise asks the fallback,
     * so setting a field back to null restores the fallback's value.
     */
    @Override
    public Encoder<T> getFetcher() {
        final Encoder<T> result;
        if (fetcher != null) {
            result = fetcher;
        } else {
            result = fallback.getFetcher();
        }
        return result;
    }

    @Override
    public ResourceTranscoder<Z, R> getTranscoder() {
        final ResourceTranscoder<Z, R> result;
        if (transcoder != null) {
            result = transcoder;
        } else {
            result = fallback.getTranscoder();
        }
        return result;
    }

    @Override
    public ResourceEncoder<Z> getEncoder() {
        final ResourceEncoder<Z> result;
        if (encoder != null) {
            result = encoder;
        } else {
            result = fallback.getEncoder();
        }
        return result;
    }

    @Override
    public ResourceDecoder<T, Z> getSourceDecoder() {
        final ResourceDecoder<T, Z> result;
        if (sourceDecoder != null) {
            result = sourceDecoder;
        } else {
            result = fallback.getSourceDecoder();
        }
        return result;
    }

    @Override
    public ResourceDecoder<File, Z> getFileDecoder() {
        final ResourceDecoder<File, Z> result;
        if (fileDecoder != null) {
            result = fileDecoder;
        } else {
            result = fallback.getFileDecoder();
        }
        return result;
    }

    /**
     * The model loader has no local override; it always comes from the fallback.
     */
    @Override
    public ModelLoader<A, T> getModelLoader() {
        return fallback.getModelLoader();
    }

    /**
     * Shallow copy: the clone shares the fallback and the component objects, but later setter
     * calls on one copy do not change the other copy's fields.
     */
    @Override
    public FallbackProvider<A, T, Z, R> clone() {
        try {
            return (FallbackProvider<A, T, Z, R>) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, the class implements Cloneable.
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the source decoder and fetcher have setters; encoder, file decoder and transcoder stay
     * null and so always come from the fallback.
     */
    public void setSourceDecoder(ResourceDecoder<T, Z> sourceDecoder) {
        this.sourceDecoder = sourceDecoder;
    }

    public void setFetcher(Encoder<T> fetcher) {
        this.fetcher = fetcher;
    }
}
