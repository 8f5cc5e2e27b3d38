/*
 * Shares 64 KB byte buffers across threads. acquire reuses a pooled buffer or allocates a new one,
 * and release returns a buffer to the pool, which keeps at most 32.
 */
package app.util4;

import java.util.Queue;

/**
 * A pool of byte arrays.
 */
public final class ByteArrayPool {
  private static final int TEMP_BYTES_POOL_SIZE = 32;

  private static final ByteArrayPool instance = new ByteArrayPool();

  private final Queue<byte[]> buffers = ImageUtil2.createQueue(0);

  private ByteArrayPool() { }

  public static ByteArrayPool getInstance() {
    return instance;
  }

  public byte[] acquire() {
    byte[] buffer;
    synchronized (buffers) {
      buffer = buffers.poll();
    }
    if (buffer == null) {
      buffer = new byte[64 * 1024];
    }
    return buffer;
  }

  public boolean release(byte[] buffer) {
    // Buffers of any other length are refused and left to the caller.
    if (buffer.length != 64 * 1024) {
      return false;
    }
    synchronized (buffers) {
      if (buffers.size() < TEMP_BYTES_POOL_SIZE) {
        buffers.offer(buffer);
        return true;
      }
    }
    return false;
  }
}
