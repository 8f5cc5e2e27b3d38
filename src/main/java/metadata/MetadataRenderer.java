package metadata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.MediaFormatHolder;
import com.google.android.exoplayer.SampleHolder;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.SampleSourceTrackRenderer;

import com.google.android.exoplayer.util.Assertions;

import java.io.IOException;

/**
 * Holds at most one parsed sample and hands it to the listener once playback reaches its
 * timestamp.
 */
public final class MetadataRenderer<T> extends SampleSourceTrackRenderer implements Handler.Callback {

  public interface MetadataListener<T> {
    void onMetadata(T metadata);
  }

  private final MetadataParser<T> parser;
  private final MetadataListener<T> listener;
  private final Handler handler;
  private final MediaFormatHolder formatHolder;
  private final SampleHolder buffer;

  private T pendingMetadata;
  private boolean inputEnded;
  private long pendingTimestampUs;

  /**
   * @param source The upstream source from which the renderer obtains samples.
   * @param parser A parser to parse the metadata.
   * @param listener The listener to which parsed metadata is delivered.
   * @param listenerLooper The looper associated with the thread on which metadata should be
   *     delivered, or {@code null} if metadata should be delivered to the listener directly on
   *     the playback thread.
   */
  public MetadataRenderer(SampleSource source, MetadataParser<T> parser,
      MetadataListener<T> listener, Looper listenerLooper) {
    super(source);
    this.parser = Assertions.checkNotNull(parser);
    this.listener = Assertions.checkNotNull(listener);
    handler = listenerLooper == null ? null : new Handler(listenerLooper, this);
    formatHolder = new MediaFormatHolder();
    buffer = new SampleHolder(1);
  }

  @Override
  protected boolean isReady() {
    return true;
  }

  @Override
  protected long getBufferedPositionUs() {
    return -3L;
  }

  @Override
  protected void onDisabled() throws ExoPlaybackException {
    pendingMetadata = null;
    super.onDisabled();
  }

  @Override
  protected void onDiscontinuity(long positionUs) {
    // A seek drops any undelivered sample and reopens reading, so metadata from before the jump is
    // never delivered after it.
    pendingMetadata = null;
    inputEnded = false;
  }

  @Override
  protected void doSomeWork(long positionUs, long elapsedRealtimeMs, boolean sourceIsReady)
      throws ExoPlaybackException {
    // Reads only when nothing is pending, so a sample still waiting for its timestamp is never
    // overwritten.
    if (!inputEnded && pendingMetadata == null) {
      // If we don't have any pending metadata and we're not at the end of the stream yet, read
      // some more.
      buffer.clearData();
      int result = readSource(positionUs, formatHolder, buffer);
      if (result == -3) {
        // A sample was read into the buffer.
        pendingTimestampUs = buffer.timeUs;
        try {
          pendingMetadata = parser.parse(buffer.data.array(), buffer.size);
        } catch (IOException e) {
          throw new ExoPlaybackException(e);
        }
      } else if (result == -1) {
        // End of stream.
        inputEnded = true;
      }
    }

    if (pendingMetadata != null && pendingTimestampUs <= positionUs) {
      // We only output pending metadata if its timestamp is at or before the current playback
      // position.
      dispatchMetadata(pendingMetadata);
      // Cleared so the next call reads the following sample.
      pendingMetadata = null;
    }
  }

  @Override
  protected boolean isEnded() {
    return inputEnded;
  }

  @Override
  protected boolean handlesTrack(MediaFormat mediaFormat) {
    return parser.canParse(mediaFormat.mimeType);
  }

  /**
   * Invokes the listener with the specified metadata.
   *
   * @param metadata The metadata to deliver to the listener.
   */
  private void dispatchMetadata(T metadata) {
    if (handler != null) {
      // Message code 0 is the only one handleMessage acts on; the two must stay in step.
      handler.obtainMessage(0, metadata).sendToTarget();
    } else {
      invokeListener(metadata);
    }
  }

  private void invokeListener(T metadata) {
    listener.onMetadata(metadata);
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        // Unchecked cast; dispatchMetadata only posts a T under code 0.
        invokeListener((T) msg.obj);
        return true;
    }
    // Any other message code is left unhandled.
    return false;
  }

}
