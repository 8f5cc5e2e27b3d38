// Stand-in for ExoPlayer r1's Util: the helper the DRM classes use.
package com.google.android.exoplayer.util;

public final class Util {
    private Util() {
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
