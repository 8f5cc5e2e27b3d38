/*
 * Turns ImageRequest models into stream fetchers. When a cache is present, a request equal to one
 * already seen is swapped for the remembered instance, which becomes the fetcher's model.
 * StreamFactory owns one cache and hands it to every loader it builds, so all of them share the
 * same remembered requests.
 */
package app.loader2;

import android.content.Context;

import data.fetch.DataFetcher;
import data.fetch.ImageRequestFetcher;

import model.ImageRequest;
import model.ModelCache;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

import java.io.InputStream;

public class ModelStreamLoader implements ModelLoader<ImageRequest, InputStream> {

    /**
     * May be null, in which case every model is used exactly as given.
     */
    private final ModelCache<ImageRequest, ImageRequest> cache;

    public ModelStreamLoader(ModelCache<ImageRequest, ImageRequest> cache) {
        this.cache = cache;
    }

    @Override
    public DataFetcher<InputStream> buildLoadData(ImageRequest model, int width, int height) {
        ImageRequest result = model;
        if (cache != null) {
            // Reuse an equal cached request, or remember this one
            result = cache.get(model, 0, 0);
            if (result == null) {
                cache.put(model, 0, 0, model);
                result = model;
            }
        }
        return new ImageRequestFetcher(result);
    }

    public static class StreamFactory implements ModelLoaderFactory<ImageRequest, InputStream> {
        /**
         * Created once per factory instance and shared by all loaders that factory builds.
         */
        private final ModelCache<ImageRequest, ImageRequest> cache = new ModelCache<ImageRequest, ImageRequest>(
                500);

        @Override
        public ModelLoader<ImageRequest, InputStream> build(Context context,
                                                            MultiModelLoaderFactory factories) {
            return new ModelStreamLoader(cache);
        }

        @Override
        public void teardown() {
            // Do nothing
        }
    }

}
