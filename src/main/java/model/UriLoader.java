/*
 * Picks a fetcher for a Uri by its scheme and path in a fixed order. Asset files come first, then
 * local schemes, then web addresses, which go to the wrapped URL loader. Subclasses choose the
 * data type T by supplying the asset and local fetchers.
 */
package model;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import data.fetch.DataFetcher;

/**
 * Loads Uri models: assets ("file:///android_asset/...") and local files or content through the
 * subclass's fetchers, network addresses through the wrapped URL loader.
 */
public abstract class UriLoader<T> implements ModelLoader<Uri, T> {
    private static final String ASSET_PREFIX = "/android_asset/";
    private final Context context;
    private final ModelLoader<ImageRequest, T> urlLoader;

    public UriLoader(Context context, ModelLoader<ImageRequest, T> urlLoader) {
        this.context = context;
        this.urlLoader = urlLoader;
    }

    @Override
    public DataFetcher<T> buildLoadData(Uri model, int width, int height) {
        String scheme = model.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme) && model.getPath() != null
                && model.getPath().startsWith(ASSET_PREFIX)) {
            return createAssetFetcher(context, model.getPath().substring(ASSET_PREFIX.length()));
        }
        // A null scheme, as in a bare path such as /sdcard/a.png, is treated as a local Uri.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)
                || ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            return createUriFetcher(context, model);
        }
        if (urlLoader != null && ("http".equals(scheme) || "https".equals(scheme))) {
            // The full Uri text becomes the ImageRequest, so query strings are kept.
            return urlLoader.buildLoadData(new ImageRequest(model.toString()), width, height);
        }
        // Returns null for any other scheme, such as data or ftp, and for web addresses when no
        // URL loader was given.
        return null;
    }

    protected abstract DataFetcher<T> createAssetFetcher(Context context, String assetPath);

    protected abstract DataFetcher<T> createUriFetcher(Context context, Uri uri);
}
