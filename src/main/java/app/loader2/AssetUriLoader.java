/*
 * Supplies UriLoader's two fetcher hooks for InputStream results. Asset paths are read through the
 * application's AssetManager, and other URIs go through UriStreamFetcher. UriFactory builds the
 * loader with an ImageRequest-to-InputStream loader taken from the factory registry.
 */
package app.loader2;

import android.content.Context;
import android.net.Uri;

import data.fetch.AssetStreamFetcher;
import data.fetch.DataFetcher;
import data.fetch.UriStreamFetcher;

import model.ImageRequest;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;
import model.UriLoader;

import java.io.InputStream;

/**
 * Loads {@link java.io.InputStream}s from {@link android.net.Uri}s, including asset paths.
 */
public class AssetUriLoader extends UriLoader<InputStream> {

    public AssetUriLoader(Context context, ModelLoader<ImageRequest, InputStream> urlLoader) {
        // The ImageRequest loader is handed to UriLoader; this class never calls it directly.
        super(context, urlLoader);
    }

    @Override
    protected DataFetcher<InputStream> createAssetFetcher(Context context, String path) {
        // Takes the AssetManager from the application context rather than the given one, so the
        // fetcher gets the application's assets whichever context was passed in.
        return new AssetStreamFetcher(context.getApplicationContext().getAssets(), path);
    }

    @Override
    protected DataFetcher<InputStream> createUriFetcher(Context context, Uri uri) {
        // Unlike the asset hook, this passes the caller's context through unchanged.
        return new UriStreamFetcher(context, uri);
    }

    /**
     * Factory for loading {@link InputStream}s from {@link android.net.Uri}s.
     */
    public static class UriFactory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public ModelLoader<Uri, InputStream> build(Context context,
                                                   MultiModelLoaderFactory factories) {
            // Asks the registry for the ImageRequest loader each time a loader is built, so each
            // AssetUriLoader gets whatever the registry returns at that moment.
            return new AssetUriLoader(context, factories.build(ImageRequest.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
