/*
 * Base for fetchers that read a file from the app's assets. loadData opens it through the
 * subclass's openResource and remembers the result, and cleanup later closes that remembered
 * resource through closeResource. The asset path also serves as the fetcher's id.
 */
package data.fetch;

import android.content.res.AssetManager;

import java.io.IOException;

import loader.LoadRequest;

public abstract class AssetFetcher<T> implements DataFetcher<T> {
    private final String assetPath;
    private final AssetManager assetManager;

    private T resource;

    public AssetFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public T loadData(LoadRequest request) throws Exception {
        // Keeps the opened resource for cleanup; if openResource throws, nothing is stored and
        // cleanup does nothing.
        return resource = openResource(assetManager, assetPath);
    }

    @Override
    public void cleanup() {
        if (resource == null) {
            return;
        }
        // Close failures are swallowed, so cleanup never throws.
        try {
            closeResource(resource);
        } catch (IOException e) {
        }
    }

    @Override
    public void cancel() {
        // 不可取消
    }

    @Override
    public String getId() {
        return assetPath;
    }

    protected abstract T openResource(AssetManager assets, String assetName) throws IOException;

    protected abstract void closeResource(T data) throws IOException;
}
