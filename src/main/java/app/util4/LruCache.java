package app.util4;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LRU cache which approximately keeps at most the given number of items.
 *
 * @param <T> The key type.
 * @param <Y> Cache value.
 */
public class LruCache<T, Y> {
  /**
   * Access-ordered, so get moves an entry to the end. The iterator's first entry is then the least
   * recently used one, which trimToSize evicts first.
   */
  private final LinkedHashMap<T, Y> map = new LinkedHashMap<T, Y>(100, 0.75F, true);
  private int maxSize;
  private int currentSize = 0;

  public LruCache(int maxSize) {
    this.maxSize = maxSize;
  }

  private void trimToSize() {
    trimToSize(maxSize);
  }

  public void clear() {
    // Evicts every entry through onItemEvicted, unlike remove, which does not call it.
    trimToSize(0);
  }

  public Y get(T key) {
    return map.get(key);
  }

  public int size() {
    return currentSize;
  }

  public Y put(T key, Y value) {
    // An item whose size reaches maxSize is handed to onItemEvicted and not stored, and any older
    // value under the same key stays.
    if (getSize(value) >= maxSize) {
      onItemEvicted(key, value);
      return null;
    }

    Y result = map.put(key, value);
    if (value != null) {
      currentSize += getSize(value);
    }
    if (result != null) {
      currentSize -= getSize(result);
    }
    trimToSize();
    return result;
  }

  public Y remove(T key) {
    Y result = map.remove(key);
    if (result != null) {
      currentSize -= getSize(result);
    }
    return result;
  }

  protected void trimToSize(int size) {
    while (currentSize > size) {
      //noinspection ConstantConditions
      Map.Entry<T, Y> last = map.entrySet().iterator().next();
      Y value = last.getValue();
      currentSize -= getSize(value);
      T key = last.getKey();
      map.remove(key);
      onItemEvicted(key, value);
    }
  }

  /**
   * Each item counts as 1 by default, so maxSize bounds the entry count; subclasses can weigh
   * items differently.
   */
  protected int getSize(Y item) {
    return 1;
  }

  protected void onItemEvicted(T key, Y value) { }
}
