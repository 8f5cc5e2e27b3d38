/*
 * Handles touches on a TextView by finding the ClickableSpan under the finger. A down event
 * selects the span's text, an up event calls its onClick, and any down or up touch outside a span
 * clears the selection. getInstance lazily creates one shared instance and hands it out.
 */
package app.helper;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanClickMovementMethod extends LinkMovementMethod {
    private static SpanClickMovementMethod instance;

    public static SpanClickMovementMethod getInstance() {
        if (instance == null)
            instance = new SpanClickMovementMethod();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into text-layout coordinates by removing padding and
            // adding scroll. For example, x=50 with 16 px left padding and no scroll maps to 34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // When several spans overlap the offset, only the first one returned is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // Returns true only when a span was hit, which consumes the event. Other actions,
                // such as a move, never reach the LinkMovementMethod implementation.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        return false;
    }
}
