package app.asset.loader;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import data.fetch.DataFetcher;
import data.fetch.AssetFileDescriptorFetcher;
import data.fetch.UriFileDescriptorFetcher;

import model.MultiModelLoaderFactory;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.UriLoader;
import model.ImageRequest;

/**
 * Loads Uri models as ParcelFileDescriptor data; the base class decides which fetcher a Uri needs
 * and hands other models to the wrapped ImageRequest loader.
 */
public class FileDescriptorLoader extends UriLoader<ParcelFileDescriptor> {

    public FileDescriptorLoader(Context context,
                                ModelLoader<ImageRequest, ParcelFileDescriptor> mapUriLoader) {
        super(context, mapUriLoader);
    }

    @Override
    protected DataFetcher<ParcelFileDescriptor> createAssetFetcher(Context context,
                                                                  String assetPath) {
        // The application context supplies the AssetManager, so the fetcher keeps no reference to
        // an Activity passed in as context.
        return new AssetFileDescriptorFetcher(context.getApplicationContext().getAssets(), assetPath);
    }

    @Override
    protected DataFetcher<ParcelFileDescriptor> createUriFetcher(Context context, Uri uri) {
        return new UriFileDescriptorFetcher(context, uri);
    }

    public static class Factory implements ModelLoaderFactory<Uri, ParcelFileDescriptor> {

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(Context context, MultiModelLoaderFactory multiFactory) {
            // The ImageRequest loader comes from the registry, so whichever loader it has registered
            // for that pair is the one wrapped here.
            return new FileDescriptorLoader(context, multiFactory.build(ImageRequest.class,
                    ParcelFileDescriptor.class));
        }

        /**
         * Nothing to release, because build keeps no state in the factory.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
