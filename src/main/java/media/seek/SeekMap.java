package media.seek;

/**
 * Maps between playback time and byte position in a media stream.
 */
interface SeekMap {

    /** Whether seeking is possible at all. */
    boolean isSeekable();

    /** Byte position to read from to play from {@code timeUs}. */
    long getPosition(long timeUs);

    /** Playback time of the byte at {@code position}. */
    long getTimeUs(long position);

    /** Duration in microseconds, or -1 when unknown. */
    long getDurationUs();
}
