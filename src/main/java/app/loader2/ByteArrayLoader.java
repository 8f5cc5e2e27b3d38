/*
 * Wraps a byte array model in a fetcher that streams it and ignores the requested width and
 * height. The factory builds a fresh loader with the no-argument constructor on each call.
 */
package app.loader2;

import android.content.Context;

import data.fetch.ByteArrayFetcher;
import data.fetch.DataFetcher;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Fetches {@link java.io.InputStream}s from byte arrays.
 */
public class ByteArrayLoader implements ModelLoader<byte[], InputStream> {
    /**
     * Set once at construction and passed unchanged to every ByteArrayFetcher this loader creates.
     */
    private final String contentType;

    /**
     * @deprecated Use {@link ByteArrayLoader#ByteArrayLoader()} instead.
     */
    @Deprecated
    public ByteArrayLoader(String contentType) {
        this.contentType = contentType;
    }

    public ByteArrayLoader() {
        // Delegates with an empty content type.
        this("");
    }

    @Override
    public DataFetcher<InputStream> buildLoadData(byte[] model, int width, int height) {
        // Returns the same fetcher as buildFetcher; width and height play no part.
        return buildFetcher(model, width, height);
    }

    public DataFetcher<InputStream> buildFetcher(byte[] model, int width, int height) {
        return new ByteArrayFetcher(model, contentType);
    }

    /**
     * Factory for loading {@link InputStream}s from byte arrays.
     */
    public static class ByteArrayFactory implements ModelLoaderFactory<byte[], InputStream> {

        @Override
        public ModelLoader<byte[], InputStream> build(Context context,
                                                      MultiModelLoaderFactory factories) {
            // Needs nothing from the context or the other factories.
            return new ByteArrayLoader();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
