/*
 * Chains several Glide transformations into one. transform feeds the input through each in list
 * order, passing every output to the next, and recycles intermediate resources once they are
 * replaced. getId concatenates the members' ids in the same order and caches the result.
 */
package image.transform;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * A {@link Transformation} that can apply multiple transformations to a resource.
 *
 * @param <T> The type of the {@link Resource} being transformed.
 */
public class MultiTransformation<T> implements Transformation<T> {

  private final Collection<? extends Transformation<T>> transformations;

  private String cachedId;

  @SafeVarargs
  public MultiTransformation(Transformation<T>... transformations) {
    // An empty list is rejected because transform would otherwise return null.
    if (transformations.length < 1) {
      throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
    }
    this.transformations = Arrays.asList(transformations);
  }

  @Override
  public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
    Resource<T> previous = resource;
    Resource<T> transformed = null;
    for (Transformation<T> transformation : transformations) {
      transformed = transformation.transform(previous, outWidth, outHeight);
      // Recycles the previous step's output only when it is neither the caller's original resource
      // nor what this step returned; e.g. if A gives r1 and B gives r2, r1 is recycled and r2 is
      // returned.
      if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
        previous.recycle();
      }
      previous = transformed;
    }
    return transformed;
  }

  @Override
  public String getId() {
    // Built on the first call and reused, since the list is fixed at construction.
    if (cachedId == null) {
      StringBuilder id = new StringBuilder();
      for (Transformation t : transformations) {
        id.append(t.getId());
      }
      cachedId = id.toString();
    }
    return cachedId;
  }
}
