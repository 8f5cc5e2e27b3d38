package app.util4;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

/**
 * constant and util methods
 */
public final class ImageUtil2 {

  private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
  /**
   * Shared 64-char buffer, enough for 32 bytes; only used while holding its lock in toHexString.
   */
  private static final char[] hexBuffer = new char[64];

  /**
   * Creates a {@link java.util.Queue} with the given initial capacity.
   */
  public static <T> Queue<T> createQueue(int size) {
    return new ArrayDeque<T>(size);
  }

  /**
   * Throws an {@link IllegalArgumentException} if not called on the main thread.
   */
  public static void assertMainThread() {
    if (!isMainThread()) {
      throw new IllegalArgumentException("You must call this method on the main thread");
    }
  }

  /**
   * Input must be at most 32 bytes. The String is built from the whole buffer, so its length is
   * always 64.
   */
  private static String bytesToHex(byte[] bytes, char[] hexChars) {
    for (int j = 0; j < bytes.length; j++) {
      // Masking turns a signed byte into 0-255 so the shift yields 0-15: byte -1 becomes 255,
      // written "ff".
      int v = bytes[j] & 0xFF;
      hexChars[j * 2] = HEX_DIGITS[v >>> 4];
      hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
    }
    return new String(hexChars);
  }

  /**
   * Returns the size in bytes of the given {@link android.graphics.Bitmap.Config}.
   */
  private static int getBytesPerPixel(Bitmap.Config config) {
    // A null config is treated as ARGB_8888.
    if (config == null) {
      config = Bitmap.Config.ARGB_8888;
    }

    int bytesPerPixel;
    switch (config) {
      case ALPHA_8:
        bytesPerPixel = 1;
        break;
      case RGB_565:
      case ARGB_4444:
        bytesPerPixel = 2;
        break;
      case ARGB_8888:
      // Configs not listed are counted as 4 bytes per pixel.
      default:
        bytesPerPixel = 4;
    }
    return bytesPerPixel;
  }

  /**
   * Returns a copy of the given {@link java.util.Collection} of items as a new list.
   */
  public static <T> List<T> newArrayList(Collection<T> collection) {
    List<T> result = new ArrayList<T>(collection.size());
    for (T item : collection) {
      result.add(item);
    }
    return result;
  }

  /**
   * Returns true if both dimensions are positive or unset.
   */
  public static boolean isValidDimensions(int width, int height) {
    return isPositiveOrUnset(width) && isPositiveOrUnset(height);
  }

  // Integer.MIN_VALUE marks an unset dimension.
  private static boolean isPositiveOrUnset(int i) {
    // Zero and negative values other than MIN_VALUE are invalid.
    return i > 0 || i == Integer.MIN_VALUE;
  }

  /**
   * Returns true if called on the main thread, false otherwise.
   */
  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  public static boolean isNotMainThread() {
    return !isMainThread();
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static int getBitmapSize(Bitmap bitmap) {
    // getAllocationByteCount() exists from KitKat on. If it throws NullPointerException, the
    // row-based size is used instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      try {
        return bitmap.getAllocationByteCount();
      } catch (NullPointerException e) {
        // Do nothing.
      }
    }
    // Example: 100 rows of 400 bytes gives 40000.
    return bitmap.getHeight() * bitmap.getRowBytes();
  }

  public static int getBitmapByteSize(int width, int height, Bitmap.Config config) {
    // Example: 100 x 50 RGB_565 gives 10000 bytes. Large dimensions can overflow int.
    return width * height * getBytesPerPixel(config);
  }

  public static String toHexString(byte[] bytes) {
    synchronized (hexBuffer) {
      return bytesToHex(bytes, hexBuffer);
    }
  }
}
