// Stand-in for ExoPlayer r1's ExoPlaybackException: a failure while a renderer plays.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
