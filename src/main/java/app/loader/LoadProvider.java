package app.loader;

import model.ModelLoader;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * A set of providers for use when loading resources. See {@link DataProviders} for the other components.
 *
 * @param <A> The type of the model used to retrieve the data needed to load the resource.
 * @param <T> The type of the data that needs to be loaded in order to decode the resource.
 * @param <Z> The decoded type of the resource.
 * @param <R> The transcoded type of the resource.
 */
public interface LoadProvider<A, T, Z, R> extends DataProviders<T, Z> {
    /**
     * Returns a {@link ResourceTranscoder} for converting decoded resources from type Z into type R.
     */
    ResourceTranscoder<Z, R> getTranscoder();

    /**
     * Returns a {@link ModelLoader} for converting a model of type A into data of type T.
     */
    ModelLoader<A, T> getModelLoader();
}
