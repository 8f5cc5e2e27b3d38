// Stand-in for the Gensee SDK's GSImplVoteView: where a room's votes would show; no vote comes here.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GSImplVoteView extends FrameLayout {
    public interface OnVoteViewListener {
        void onReceiveVote();

        void onVoteClose();

        void onVotePostUrl(String url);
    }

    private OnVoteViewListener listener;

    public GSImplVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVoteViewListener(OnVoteViewListener listener) {
        this.listener = listener;
    }
}
