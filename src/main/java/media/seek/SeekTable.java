/*
 * Converts between byte positions and playback time for constant-bitrate data, with bitrate in
 * bits per second and data beginning at byte dataStart.
 */
package media.seek;

final class SeekTable implements SeekMap {

  // -1 marks an unknown media length or duration
  private final long durationUs;
  private final long dataStart;
  private final int bitrate;

  public SeekTable(long dataStart, int bitrate, long mediaLength) {
    this.dataStart = dataStart;
    this.bitrate = bitrate;
    this.durationUs = mediaLength != -1L ? getTimeUs(mediaLength) : -1L;
  }

  @Override
  public boolean isSeekable() {
    return durationUs != -1L;
  }

  @Override
  public long getPosition(long timeUs) {
    // Example: dataStart 100, bitrate 128000, timeUs 1000000 gives 100 + 16000 = 16100.
    return durationUs == -1L ? 0
        : (dataStart + (timeUs * bitrate / (8 * 1000000L)));
  }

  @Override
  public long getTimeUs(long position) {
    // Positions before dataStart are clamped to time zero.
    return Math.max(0L, position - dataStart) * 1000000L * 8L / bitrate;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

}
