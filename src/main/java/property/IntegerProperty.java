/*
 * A Property with int values; the final boxed setter unboxes into the abstract primitive setValue,
 * so a null value fails.
 */
package property;

public abstract class IntegerProperty<T> extends Property<T, Integer> {
    public IntegerProperty(String name) {
        super(Integer.class, name);
    }

    public abstract void setValue(T object, int value);

    @Override
    public final void setValue(T object, Integer value) {
        setValue(object, value.intValue());
    }
}
