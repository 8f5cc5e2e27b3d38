package app.asset.loader;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import fetcher.DataFetcher;
import fetcher.FileDescriptorAssetFetcher;
import fetcher.FileDescriptorUriFetcher;

import model.LoaderRegistry;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.UriLoader;
import model.UrlModel;

/**
 * Loads Uri models as ParcelFileDescriptor data; the base class decides which fetcher a Uri needs
 * and hands other models to the wrapped UrlModel loader.
 */
public class FileDescriptorLoader extends UriLoader<ParcelFileDescriptor> {

    public FileDescriptorLoader(Context context,
                                ModelLoader<UrlModel, ParcelFileDescriptor> mapUriLoader) {
        super(context, mapUriLoader);
    }

    @Override
    protected DataFetcher<ParcelFileDescriptor> createAssetFetcher(Context context,
                                                                  String assetPath) {
        // The application context supplies the AssetManager, so the fetcher keeps no reference to
        // an Activity passed in as context.
        return new FileDescriptorAssetFetcher(context.getApplicationContext().getAssets(), assetPath);
    }

    @Override
    protected DataFetcher<ParcelFileDescriptor> createUriFetcher(Context context, Uri uri) {
        return new FileDescriptorUriFetcher(context, uri);
    }

    public static class Factory implements ModelLoaderFactory<Uri, ParcelFileDescriptor> {

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(Context context, LoaderRegistry multiFactory) {
            // The UrlModel loader comes from the registry, so whichever loader it has registered
            // for that pair is the one wrapped here.
            return new FileDescriptorLoader(context, multiFactory.buildLoader(UrlModel.class,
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
