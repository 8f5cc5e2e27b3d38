/*
 * Thin null-checked wrappers over the shared Fresco image pipeline: one drops a URL's cached
 * image, the other checks the decoded-bitmap memory cache.
 */
package com.jalvidor.lib.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The image pipeline's caches.
 */
public class FrescoUtil {
    /** Drops an image from all caches so it is fetched again. */
    public static void evict(String url) {
        if (url != null) {
            Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
        }
    }

    public static boolean inMemoryCache(Uri uri) {
        // Checks only the decoded bitmap memory cache, so an image held only on disk returns
        // false.
        return uri != null && Fresco.getImagePipeline().isInBitmapMemoryCache(uri);
    }
}
