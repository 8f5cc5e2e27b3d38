/*
 * Infers soft keyboard state from its own bottom edge across layout passes, taking the tallest
 * bottom seen as the height with no keyboard. The listener gets a state code on the first layout,
 * when the bottom falls below that height, and when it returns to it. A listener set after the
 * first layout never receives the first code.
 */
package com.jalvidor.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardLayout extends RelativeLayout {

    private boolean laidOut;
    private int maxHeight;
    private boolean keyboardShown;
    private OnKeyboardStateListener stateListener;

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!laidOut) {
            laidOut = true;
            maxHeight = b;
            if (stateListener != null) {
                stateListener.onKeyboardState(OnKeyboardStateListener.Show);
            }
        } else {
            // The reference only grows: a bottom of 1800 after 1200 raises it to 1800, and later
            // smaller bottoms are compared against that.
            maxHeight = maxHeight < b ? b : maxHeight;
        }
        // keyboardShown makes this fire once per shrink; only a bottom exactly equal to maxHeight
        // clears it again.
        if (laidOut && maxHeight > b && !keyboardShown) {
            keyboardShown = true;
            if (stateListener != null) {
                stateListener.onKeyboardState(OnKeyboardStateListener.Hide);
            }
        }
        if (laidOut && keyboardShown && maxHeight == b) {
            keyboardShown = false;
            if (stateListener != null) {
                stateListener.onKeyboardState(OnKeyboardStateListener.Exit);
            }
        }
    }

    public void setOnKeyboardStateListener(OnKeyboardStateListener listener) {
        stateListener = listener;
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnKeyboardStateListener {
        int Show = -0x1;
        int Exit = -0x2;
        int Hide = -0x3;

        void onKeyboardState(int state);
    }
}
