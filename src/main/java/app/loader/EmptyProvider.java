package app.loader;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Encoder;

import java.io.File;

/**
 * A {@link app.loader.DataProviders} that has all null parameters but does not throw an error, used as a default so we can
 * avoid returning null.
 *
 * @param <T> Ignored, may be anything
 * @param <Z> Ignored, may be anything
 */
public class EmptyProvider<T, Z> implements DataProviders<T, Z> {
    /**
     * One raw-typed instance serves every type pair; the unchecked cast holds only because no
     * getter ever touches T or Z.
     */
    private static final DataProviders<?, ?> EMPTY = new EmptyProvider();

    public static <T, Z> DataProviders<T, Z> getEmpty() {
        return (DataProviders<T, Z>) EMPTY;
    }

    /**
     * Every getter returns null, so callers must handle null for each component.
     */
    @Override
    public Encoder<T> getFetcher() {
        return null;
    }

    @Override
    public ResourceEncoder<Z> getEncoder() {
        return null;
    }

    @Override
    public ResourceDecoder<T, Z> getSourceDecoder() {
        return null;
    }

    @Override
    public ResourceDecoder<File, Z> getFileDecoder() {
        return null;
    }
}
