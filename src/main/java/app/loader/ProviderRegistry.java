package app.loader;

import java.util.HashMap;
import java.util.Map;

import key.ClassPair;

/**
 * A registry of {@link DataProviders} keyed by data class and resource class.
 */
public class ProviderRegistry {
    /**
     * One shared mutable key is reused for every lookup to avoid allocating a pair per call, so it
     * may only be touched inside synchronized (LOOKUP_KEY).
     */
    private static final ClassPair LOOKUP_KEY = new ClassPair();
    private final Map<ClassPair, DataProviders<?, ?>> factories = new HashMap<ClassPair, DataProviders<?, ?>>();

    @SuppressWarnings("unchecked")
    public <T, Z> DataProviders<T, Z> getFactory(Class<T> dataClass, Class<Z> resourceClass) {
        DataProviders<T, Z> result = null;
        synchronized (LOOKUP_KEY) {
            LOOKUP_KEY.set(dataClass, resourceClass);
            // Casts are safe here because each provider is only put under the key of its own data and resource classes.
            result = (DataProviders<T, Z>) factories.get(LOOKUP_KEY);
        }
        // An unregistered class pair yields the shared empty provider rather than null.
        if (result == null) {
            result = EmptyProvider.getEmpty();
        }
        return result;
    }

    /**
     * Stores under a fresh key so the map never holds the shared lookup key, whose contents change
     * on every lookup.
     */
    public <T, Z> void putFactory(Class<T> dataClass, Class<Z> resourceClass, DataProviders<T, Z> factory) {
        factories.put(new ClassPair(dataClass, resourceClass), factory);
    }
}
