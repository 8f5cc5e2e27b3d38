/*
 * Names a readable value on objects of type T; getValue must be implemented, and setValue throws
 * UnsupportedOperationException unless a subclass overrides it.
 */
package property;

public abstract class Property<T, V> {
    private final String name;

    public Property(Class<V> type, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(T object, V value) {
        throw new UnsupportedOperationException("Property " + getName() + " is read-only");
    }

    public abstract V getValue(T object);
}
