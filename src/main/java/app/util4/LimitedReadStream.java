/*
 * After mark, reads and skips are capped at the readLimit passed to it, returning -1 once that
 * many bytes are used; reset lifts the cap.
 */
package app.util4;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedReadStream extends FilterInputStream {
  /**
   * Integer.MIN_VALUE means no cap is active.
   */
  private int limit = Integer.MIN_VALUE;

  public LimitedReadStream(InputStream inputStream) {
    super(inputStream);
  }

  /**
   * Returns -1 when the cap is used up, otherwise the request reduced to the cap: with 10 left, a
   * 50-byte read asks for 10.
   */
  private long clampToLimit(long nbytes) {
    return limit == 0 ? -1 : (
           limit == Integer.MIN_VALUE || nbytes <= limit ? nbytes : limit);
  }

  private void updateLimit(long value) {
    // A -1 result from end of stream leaves the cap unchanged.
    if (limit != Integer.MIN_VALUE && value != -1) {
      limit = (int) (limit - value);
    }
  }

  @Override
  public int available() throws IOException {
    return limit == Integer.MIN_VALUE ? super.available() :
        Math.min(limit, super.available());
  }

  @Override
  public void mark(int readLimit) {
    super.mark(readLimit);
    limit = readLimit;
  }

  @Override
  public int read() throws IOException {
    if (clampToLimit(1) == -1) {
      return -1;
    }
    int b = super.read();
    updateLimit(1);
    return b;
  }

  @Override
  public void reset() throws IOException {
    super.reset();
    limit = Integer.MIN_VALUE;
  }

  @Override
  public long skip(long nbytes) throws IOException {
    long n = clampToLimit(nbytes);
    if (n == -1) {
      return -1;
    }
    n = super.skip(n);
    updateLimit(n);
    return n;
  }

  @Override
  public int read(byte[] data, int offset, int length)
      throws IOException {
    int len = (int) clampToLimit(length);
    if (len == -1) {
      return -1;
    }
    len = super.read(data, offset, len);
    updateLimit(len);
    return len;
  }
}
