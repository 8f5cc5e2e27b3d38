/*
 * Wraps a non-null value as a Glide Resource that reports a size of 1 and does nothing when
 * recycled.
 */
package app.transform;

import com.bumptech.glide.load.engine.Resource;

import java.util.Objects;

public class SimpleResource<T> implements Resource<T> {

    protected final T data;

    public SimpleResource(T data) {
        // Null data fails here with a NullPointerException.
        Objects.requireNonNull(data, "Data must not be null");
        this.data = data;
    }

    @Override
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
