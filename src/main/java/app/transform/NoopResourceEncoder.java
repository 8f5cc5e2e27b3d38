/*
 * A Glide resource encoder that never writes to the stream and returns false, so nothing counts as
 * encoded; one instance serves every type through an unchecked cast.
 */
package app.transform;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.ResourceEncoder;

import java.io.OutputStream;

public class NoopResourceEncoder<T> implements ResourceEncoder<T> {

    private static final NoopResourceEncoder<?> INSTANCE = new NoopResourceEncoder<>();

    @SuppressWarnings("unchecked")
    public static <T> NoopResourceEncoder<T> getInstance() {
        return (NoopResourceEncoder<T>) INSTANCE;
    }

    @Override
    public boolean encode(Resource<T> data, OutputStream os) {
        return false;
    }

    @Override
    public String getId() {
        return "";
    }
}
