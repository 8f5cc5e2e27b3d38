/*
 * A mutable map key whose equality compares both classes by identity, with order mattering: (A, B)
 * is not equal to (B, A).
 */
package key;

/**
 * Two classes as one map key; set() lets one instance be reused for look-ups.
 */
public class ClassPair {
    private Class<?> first;
    private Class<?> second;

    public ClassPair() {
    }

    public ClassPair(Class<?> first, Class<?> second) {
        set(first, second);
    }

    /**
     * Changing a pair that is already stored in a map changes its hash, so set belongs on a
     * look-up instance, never on a stored key.
     */
    public void set(Class<?> first, Class<?> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClassPair)) {
            return false;
        }
        ClassPair other = (ClassPair) o;
        return first == other.first && second == other.second;
    }

    @Override
    public int hashCode() {
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }
}
