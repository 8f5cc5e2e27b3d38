/*
 * Runs on the UI thread once a prefetch has finished and looks the image up in Fresco's main disk
 * cache, keyed by a SimpleCacheKey built from the page URI string. If a cached file exists, it
 * hides the spinner and shows the file's path through the adapter's showImage. Otherwise it
 * reveals the page's placeholder.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.view.View;

import com.jalvidor.lib.log.FLog;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;

class ShowCachedImageRunnable implements Runnable {
    final ImageLoadSubscriber subscriber;

    ShowCachedImageRunnable(ImageLoadSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        FileCache mainDiskStorageCache = Fresco.getImagePipelineFactory().getMainFileCache();
        SimpleCacheKey simpleCacheKey = new SimpleCacheKey(subscriber.uri.toString());
        // The cast requires the disk cache to return a FileBinaryResource for this key.
        FileBinaryResource fileBinaryResource = (FileBinaryResource) mainDiskStorageCache.getResource(simpleCacheKey);
        if (fileBinaryResource != null) {
            File catchFile = fileBinaryResource.getFile();
            if (catchFile != null) {
                FLog.d("GalleryFragment.java", catchFile.getAbsolutePath());
                subscriber.progressBar.setVisibility(View.GONE);
                subscriber.adapter.showImage(subscriber.imageWebView, catchFile.getAbsolutePath());
                return;
            }
        }
        subscriber.adapter.showViewOnUi(subscriber.view);
    }
}
