/*
 * MultiModelLoaderFactory.build calls build on every lookup, so a factory makes a new loader each
 * time unless it keeps one itself.
 */
package model;

import android.content.Context;

/**
 * Builds a ModelLoader; the registry is handed in so the loader can wrap other loaders.
 */
public interface ModelLoaderFactory<T, Y> {
    ModelLoader<T, Y> build(Context context, MultiModelLoaderFactory factories);

    /** Releases what the factory holds. */
    void teardown();
}
