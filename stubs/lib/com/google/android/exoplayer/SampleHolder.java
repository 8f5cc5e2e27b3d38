// Stand-in for ExoPlayer r1's SampleHolder: receives one sample a source reads.
package com.google.android.exoplayer;

import java.nio.ByteBuffer;

public final class SampleHolder {
    public ByteBuffer data;
    public int size;
    public long timeUs;

    /**
     * The mode is ignored. Unlike ExoPlayer, this stub never allocates data, so it stays null
     * until a caller sets it.
     */
    public SampleHolder(int bufferReplacementMode) {
    }

    public void clearData() {
        if (data != null) data.clear();
    }
}
