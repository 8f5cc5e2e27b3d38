/*
 * A Glide encoder that writes nothing and returns false, shared as one instance cast to any type.
 */
package app.transform;

import com.bumptech.glide.load.Encoder;

import java.io.OutputStream;

public class NoopEncoder<T> implements Encoder<T> {
    private static final NoopEncoder<?> INSTANCE = new NoopEncoder<>();

    public static <T> Encoder<T> getInstance() {
        return (Encoder<T>) INSTANCE;
    }

    @Override
    public boolean encode(T data, OutputStream os) {
        return false;
    }

    @Override
    public String getId() {
        return "";
    }
}
