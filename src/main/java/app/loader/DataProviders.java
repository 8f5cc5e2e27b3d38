package app.loader;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Encoder;

import java.io.File;

/**
 * A set of components used together to load data and decode resources from it or from a file.
 *
 * @param <T> The type of data handled by {@link #getFetcher()} that can be decoded into a
 *            resource using {@link #getSourceDecoder()}.
 * @param <Z> The type of resource that can be decoded using the {@link #getFileDecoder()} or
 *            {@link #getSourceDecoder()} and handled by the {@link #getEncoder()}.
 */
public interface DataProviders<T, Z> {

    /**
     * Returns the {@link Encoder} for the data.
     */
    Encoder<T> getFetcher();

    /**
     * Returns the {@link ResourceEncoder} for the resource.
     */
    ResourceEncoder<Z> getEncoder();

    /**
     * Returns a {@link ResourceDecoder} for decoding a resource from the data.
     */
    ResourceDecoder<T, Z> getSourceDecoder();

    /**
     * Returns a {@link ResourceDecoder} for decoding a resource from a file.
     */
    ResourceDecoder<File, Z> getFileDecoder();
}
