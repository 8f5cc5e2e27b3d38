/*
 * Maps model and data class pairs to factories and builds a loader on every lookup. Only the
 * application context is kept, so loaders built here never hold an activity.
 */
package model;

import android.content.Context;

import key.ClassPair;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of model loader factories, by model class and data class.
 */
public class MultiModelLoaderFactory {
    private final Context context;
    /**
     * build creates a new ClassPair for each lookup, so finding a factory depends on ClassPair
     * comparing by its two classes.
     */
    private final Map<ClassPair, ModelLoaderFactory<?, ?>> factories = new HashMap<ClassPair, ModelLoaderFactory<?, ?>>();

    public MultiModelLoaderFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Registering the same pair again replaces the earlier factory.
     */
    public synchronized <T, Y> void register(Class<T> modelClass, Class<Y> dataClass, ModelLoaderFactory<T, Y> factory) {
        factories.put(new ClassPair(modelClass, dataClass), factory);
    }

    /** A loader for the pair, or null when no factory is registered for it. */
    @SuppressWarnings("unchecked")
    public synchronized <T, Y> ModelLoader<T, Y> build(Class<T> modelClass, Class<Y> dataClass) {
        ModelLoaderFactory<T, Y> factory = (ModelLoaderFactory<T, Y>) factories.get(new ClassPair(modelClass, dataClass));
        // factory.build runs while this lock is held. A factory that asks this registry for
        // another loader re-enters on the same thread, which synchronized allows.
        return factory == null ? null : factory.build(context, this);
    }
}
