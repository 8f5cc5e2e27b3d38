/*
 * Pooled stream wrapper whose reads and skips catch IOExceptions and keep the last one instead of
 * throwing. obtain takes an instance from a shared queue, or creates one, and points it at a
 * stream; after use, recycle clears the stored exception and stream and puts the instance back.
 * Callers check getException after reading, because a failed read looks like end of stream.
 */
package app.util4;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * An {@link java.io.InputStream} wrapper that stores IOExceptions from reads and skips instead of
 * throwing them. Instances are pooled.
 */
public class RecyclableBufferedInputStream extends InputStream {

  private static final Queue<RecyclableBufferedInputStream> pool = ImageUtil2.createQueue(0);

  private InputStream inputStream;
  private IOException exception;

  RecyclableBufferedInputStream() {
  }

  public static RecyclableBufferedInputStream obtain(InputStream inputStream) {
    RecyclableBufferedInputStream instance;
    synchronized (pool) {
      instance = pool.poll();
    }
    if (instance == null) {
      instance = new RecyclableBufferedInputStream();
    }
    instance.setInputStream(inputStream);
    return instance;
  }

  @Override public int available() throws IOException {
    return inputStream.available();
  }

  public IOException getException() {
    return exception;
  }

  @Override public void close() throws IOException {
    // Closes only the wrapped stream; the instance goes back to the pool only through recycle.
    inputStream.close();
  }

  public void recycle() {
    exception = null;
    // After recycle the instance holds no stream, so any call before the next obtain dereferences
    // null.
    inputStream = null;
    synchronized (pool) {
      pool.offer(this);
    }
  }

  void setInputStream(InputStream inputStream) {
    this.inputStream = inputStream;
  }

  @Override public void mark(int readlimit) {
    inputStream.mark(readlimit);
  }

  @Override public boolean markSupported() {
    return inputStream.markSupported();
  }

  @Override public int read(byte[] buffer) throws IOException {
    try {
      return inputStream.read(buffer);
    } catch (IOException e) {
      exception = e;
      return -1;
    }
  }

  @Override
  public synchronized void reset() throws IOException {
    inputStream.reset();
  }

  @Override public long skip(long byteCount) throws IOException {
    try {
      return inputStream.skip(byteCount);
    } catch (IOException e) {
      exception = e;
      // A failed skip reports 0 bytes skipped.
      return 0;
    }
  }

  @Override public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    try {
      return inputStream.read(buffer, byteOffset, byteCount);
    } catch (IOException e) {
      exception = e;
      return -1;
    }
  }

  @Override public int read() throws IOException {
    try {
      return inputStream.read();
    } catch (IOException e) {
      exception = e;
      return -1;
    }
  }

}
