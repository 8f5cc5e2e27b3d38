/*
 * A Glide transformation that hands each resource back unchanged, shared as one instance cast to
 * any type because it never touches T; its id is empty.
 */
package app.transform;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Transformation;

public class IdentityTransformation<T> implements Transformation<T> {
    private static final Transformation<?> INSTANCE = new IdentityTransformation<>();

    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) INSTANCE;
    }

    @Override
    public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public String getId() {
        return "";
    }

}
