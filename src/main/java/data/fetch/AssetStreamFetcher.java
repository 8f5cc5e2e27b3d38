/*
 * Opens an asset as an InputStream through AssetManager.open and closes that stream when the base
 * class cleans up.
 */
package data.fetch;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetStreamFetcher extends AssetFetcher<InputStream> {

    public AssetStreamFetcher(AssetManager assets, String assetPath) {
        super(assets, assetPath);
    }


    @Override
    protected InputStream openResource(AssetManager assets, String assetName) throws IOException {
        // Unlike openFd, AssetManager.open also reads compressed assets.
        return assets.open(assetName);
    }

    @Override
    protected void closeResource(InputStream data) throws IOException {
        data.close();
    }
}
