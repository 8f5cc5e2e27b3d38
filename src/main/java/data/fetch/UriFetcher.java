/*
 * Base for fetchers that read content behind a Uri through the ContentResolver. loadData opens the
 * resource with the subclass's openResource and keeps it, and cleanup closes the kept resource
 * with closeResource, ignoring close errors. The Uri's string form serves as the id.
 */
package data.fetch;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

import loader.LoadRequest;

public abstract class UriFetcher<T> implements DataFetcher<T> {
    private final Context context;
    private final Uri uri;

    private T resource;

    public UriFetcher(Context context, Uri uri) {
        // Keeping the application context rather than the one passed in stops the fetcher from
        // holding an Activity alive.
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    @Override
    public final T loadData(LoadRequest request) throws Exception {
        ContentResolver contentResolver = context.getContentResolver();

        return resource = openResource(uri, contentResolver);
    }


    @Override
    public void cleanup() {
        if (resource != null) {
            try {
                closeResource(resource);
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void cancel() {
        // 不可取消
    }

    @Override
    public String getId() {
        return uri.toString();
    }

    /**
     * Subclasses may throw only FileNotFoundException here, which is what a missing or unreadable
     * Uri produces.
     */
    protected abstract T openResource(Uri uri, ContentResolver resolver) throws FileNotFoundException;

    protected abstract void closeResource(T data) throws IOException;
}
