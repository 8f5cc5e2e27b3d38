/*
 * Receives the outcome of one page's Fresco disk-cache prefetch and keeps the views that page
 * needs. On failure, or on a result that is not yet final, it shows the page's placeholder through
 * the adapter. Once the prefetch finishes it hands off to ShowCachedImageRunnable after 500 ms to
 * show the cached file.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.ImageWebView;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

/**
 * Image load subscriber.
 */
class ImageLoadSubscriber extends BaseDataSubscriber<Void> {
    final Uri uri;
    final GalleryFragment.GalleryPagerAdapter adapter;
    final ProgressBar progressBar;
    /**
     * The empty-photo placeholder revealed when no image can be shown.
     */
    final View view;
    final ImageWebView imageWebView;

    ImageLoadSubscriber(GalleryFragment.GalleryPagerAdapter adapter,
                        Uri uri, ProgressBar progressBar, View view, ImageWebView imageWebView) {
        this.adapter = adapter;
        this.uri = uri;
        this.progressBar = progressBar;
        this.view = view;
        this.imageWebView = imageWebView;
    }

    @Override
    protected void onFailureImpl(DataSource<Void> dataSource) {
        this.adapter.showViewOnUi(view);
    }

    @Override
    protected void onNewResultImpl(DataSource<Void> dataSource) {
        if (dataSource.isFinished()) {
            // read the prefetched file from the disk cache after a short delay
            ThreadPool.getUIHandler().postDelayed(new ShowCachedImageRunnable(this), 500);
        } else {
            this.adapter.showViewOnUi(view);
        }
    }

}
