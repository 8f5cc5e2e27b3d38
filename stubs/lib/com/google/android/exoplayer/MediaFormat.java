// Stand-in for ExoPlayer r1's MediaFormat: the format of a track, by MIME type.
package com.google.android.exoplayer;

public class MediaFormat {
    public String mimeType;
}
