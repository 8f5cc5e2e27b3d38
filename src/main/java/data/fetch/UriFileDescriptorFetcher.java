/*
 * Opens a Uri read-only as a ParcelFileDescriptor.
 */
package data.fetch;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class UriFileDescriptorFetcher extends UriFetcher<ParcelFileDescriptor> {

    public UriFileDescriptorFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    protected ParcelFileDescriptor openResource(Uri uri, ContentResolver resolver) throws FileNotFoundException {
        // Mode "r" opens read-only; a missing or unreadable Uri surfaces from loadData as
        // FileNotFoundException.
        AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
        // Only the inner ParcelFileDescriptor is kept, and closeResource closes it to release the
        // descriptor.
        return fd.getParcelFileDescriptor();
    }

    @Override
    protected void closeResource(ParcelFileDescriptor data) throws IOException {
        data.close();
    }
}
