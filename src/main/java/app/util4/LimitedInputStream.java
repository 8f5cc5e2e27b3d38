/*
 * Wraps a stream and counts the bytes read through it, so that reaching end of stream before the
 * expected length raises an IOException.
 */
package app.util4;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {

  private final long expectedLength;
  private int bytesRead;

  LimitedInputStream(InputStream in, long expectedLength) {
    super(in);
    this.expectedLength = expectedLength;
  }

  /**
   * A negative count means end of stream. With 100 bytes expected and 60 read, it throws; with 100
   * read, the -1 is passed through.
   */
  private int checkCount(int count) throws IOException {
    if (count >= 0) {
      bytesRead += count;
    } else if (expectedLength - bytesRead > 0) {
      throw new IOException(
          "Failed to read all expected data, expected: " + expectedLength + ", but read: " + bytesRead);
    }
    return count;
  }

  /**
   * Returns a wrapped {@link java.io.InputStream} that will throw an {@link java.io.IOException}
   * if the provided expected content length is not met when the stream reaches EOF.
   */
  public static InputStream wrap(InputStream other, long contentLength) {
    return new LimitedInputStream(other, contentLength);
  }

  @Override
  public synchronized int available() throws IOException {
    // Reports the larger of the bytes still expected and what the wrapped stream has ready.
    return (int) Math.max(expectedLength - bytesRead, super.in.available());
  }

  @Override
  public synchronized int read() throws IOException {
    return checkCount(super.read());
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    // Routed through the three-argument read so that the count is kept.
    return read(buffer, 0, buffer.length);
  }

  @Override
  public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    return checkCount(super.read(buffer, byteOffset, byteCount));
  }

}
