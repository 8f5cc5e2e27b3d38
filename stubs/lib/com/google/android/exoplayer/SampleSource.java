// Stand-in for ExoPlayer r1's SampleSource: where a renderer reads its samples from.
package com.google.android.exoplayer;

public interface SampleSource {
    int END_OF_STREAM = -1;
    int NOTHING_READ = -2;
    int SAMPLE_READ = -3;
    int FORMAT_READ = -4;

    /** Reads the next format or sample at the position; answers one of the constants above. */
    int readData(long positionUs, MediaFormatHolder formatHolder, SampleHolder sampleHolder);
}
