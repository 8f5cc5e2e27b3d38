/*
 * A StrokeTextView with nothing of its own, so its text gets the same white outline drawn beneath
 * the fill.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The phase number of a learning route, drawn as outlined text.
 */
public class MagicTextView extends StrokeTextView {
    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
