// Stand-in for the Base64 class bundled in Baidu TTS: hands on to android.util.Base64.
package com.baidu.tts.loopj;

public class Base64 {
    public static final int NO_WRAP = android.util.Base64.NO_WRAP;

    public static String encodeToString(byte[] input, int offset, int len, int flags) {
        return android.util.Base64.encodeToString(input, offset, len, flags);
    }
}
