// Stand-in for ExoPlayer r1's ParserException: media data that cannot be parsed.
package com.google.android.exoplayer;

import java.io.IOException;

public class ParserException extends IOException {
}
