/*
 * Opens a Uri as an InputStream through ContentResolver.openInputStream and closes the stream
 * during cleanup.
 */
package data.fetch;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UriStreamFetcher extends UriFetcher<InputStream> {
    public UriStreamFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    protected InputStream openResource(Uri uri, ContentResolver resolver) throws FileNotFoundException {
        // ContentResolver的默认实现也是通过AssetFileDescriptor创建的输入流。
        return resolver.openInputStream(uri);
    }

    @Override
    protected void closeResource(InputStream data) throws IOException {
        // Closing the stream releases the underlying descriptor the resolver opened for it.
        data.close();
    }
}
