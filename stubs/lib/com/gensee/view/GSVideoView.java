// Stand-in for the Gensee SDK's GSVideoView: where a room's video would show; no video comes here.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GSVideoView extends FrameLayout {
    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The size of the video shown: 0 while there is none. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }
}
