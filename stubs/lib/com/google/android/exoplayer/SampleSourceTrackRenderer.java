// Stand-in for ExoPlayer r1's SampleSourceTrackRenderer: a renderer of the samples of one source;
// there is no ExoPlayer engine here to drive it.
package com.google.android.exoplayer;

public abstract class SampleSourceTrackRenderer {
    public static final long END_OF_TRACK_US = -3;

    private final SampleSource source;

    public SampleSourceTrackRenderer(SampleSource source) {
        this.source = source;
    }

    protected abstract boolean isReady();

    protected abstract boolean isEnded();

    protected abstract long getBufferedPositionUs();

    protected abstract boolean handlesTrack(MediaFormat mediaFormat);

    protected abstract void onDiscontinuity(long positionUs);

    protected abstract void doSomeWork(long positionUs, long elapsedRealtimeUs, boolean sourceIsReady)
            throws ExoPlaybackException;

    protected void onDisabled() throws ExoPlaybackException {
    }

    protected final int readSource(long positionUs, MediaFormatHolder formatHolder, SampleHolder sampleHolder) {
        return source.readData(positionUs, formatHolder, sampleHolder);
    }
}
