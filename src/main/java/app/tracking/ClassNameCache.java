/*
 * Caches each class's canonical name in an LRU map of at most maxSize entries, computing it in
 * create the first time a class is looked up.
 */
package app.tracking;

import android.util.LruCache;

/**
 * 缓存Class对象的全名
 */
public class ClassNameCache extends LruCache<Class<?>, String> {
    public ClassNameCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected String create(Class<?> key) {
        return key.getCanonicalName();
    }
}
