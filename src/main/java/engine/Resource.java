package engine;

/**
 * A decoded image (or other loaded thing) held by the image loader, with its size for the
 * caches and a way to give its memory back.
 */
public interface Resource<Z> {
    Z get();

    int getSize();

    void recycle();
}
