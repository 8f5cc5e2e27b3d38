/*
 * Remembers one value per model and target size in an LruCache created with the given size. A is
 * the model type and B the stored value.
 */
package model;

import app.util4.LruCache;

import java.util.Arrays;

/**
 * Remembers the value made for a model at a size, up to a number of entries.
 */
public class ModelCache<A, B> {
    private final LruCache<Object, B> cache;

    public ModelCache(int size) {
        cache = new LruCache<Object, B>(size);
    }

    private static Object key(Object model, int width, int height) {
        // The key is a list of model, width and height, whose equals and hashCode compare element
        // by element. So the same model at 100x100 and at 200x200 makes two separate entries.
        return Arrays.asList(model, width, height);
    }

    public B get(A model, int width, int height) {
        return cache.get(key(model, width, height));
    }

    public void put(A model, int width, int height, B value) {
        cache.put(key(model, width, height), value);
    }
}
