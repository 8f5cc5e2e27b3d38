/*
 * Opens an asset as a ParcelFileDescriptor for callers that need a file descriptor rather than a
 * stream.
 */
package data.fetch;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class AssetFileDescriptorFetcher extends AssetFetcher<ParcelFileDescriptor> {
    public AssetFileDescriptorFetcher(AssetManager assets, String assetPath) {
        super(assets, assetPath);
    }

    @Override
    protected ParcelFileDescriptor openResource(AssetManager assets, String assetName) throws IOException {
        // openFd works only on assets stored uncompressed in the package; for compressed ones it
        // throws IOException.
        AssetFileDescriptor fd = assets.openFd(assetName);
        // Only the inner ParcelFileDescriptor is kept, and closing it in closeResource releases
        // the descriptor.
        return fd.getParcelFileDescriptor();
    }


    @Override
    protected void closeResource(ParcelFileDescriptor data) throws IOException {
        data.close();
    }
}
