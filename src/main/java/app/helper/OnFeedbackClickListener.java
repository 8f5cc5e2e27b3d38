/*
 * One-method interface, so a lambda can serve; its boolean result picks custom handling or the
 * default close.
 */
package app.helper;

import android.view.View;

/**
 * A title bar button click. Returning true means the click was handled; false lets the screen
 * close as the button's default.
 */
public interface OnFeedbackClickListener {
    boolean onFeedbackClick(View v);
}
