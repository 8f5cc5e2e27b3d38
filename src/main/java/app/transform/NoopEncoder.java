package app.transform;

import image.transform.Fetcher;

import java.io.OutputStream;

/**
 * Stateless encoder that writes nothing and reports failure; one shared instance serves every type
 * argument.
 */
public class NoopEncoder<T> implements Fetcher<T> {
    private static final NoopEncoder<?> INSTANCE = new NoopEncoder<>();

    public static <T> Fetcher<T> getInstance() {
        return (Fetcher<T>) INSTANCE;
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
