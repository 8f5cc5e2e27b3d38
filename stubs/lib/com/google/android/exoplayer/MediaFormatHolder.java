// Stand-in for ExoPlayer r1's MediaFormatHolder: receives the format a source reads.
package com.google.android.exoplayer;

public final class MediaFormatHolder {
    public MediaFormat format;
}
