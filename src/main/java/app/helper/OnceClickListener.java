/*
 * A LinkSpan whose click hands its stored text to the callback and then removes the clicked view's
 * OnClickListener; with a null callback neither happens.
 */
package app.helper;

import android.view.View;

public class OnceClickListener extends LinkSpan {

    Callback2 listener;
    private String text;

    public OnceClickListener(String userName, Callback2 listener) {
        this.listener = listener;
        text = userName;
    }

    public interface Callback2 {
        void onSelected(String text);
    }


    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSelected(text);
            widget.setOnClickListener(null);
        }
    }
}
