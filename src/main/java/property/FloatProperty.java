/*
 * A Property with float values; the boxed setter unboxes into the abstract setFloatValue, so a
 * null value fails.
 */
package property;

public abstract class FloatProperty<T> extends Property<T, Float> {
    public FloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public final void setValue(T object, Float value) {
        setFloatValue(object, value);
    }

    public abstract void setFloatValue(T object, float value);
}
