/*
 * A plain EditText whose only addition, setHintContent, passes the hint straight to setHint.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A search box.
 */
public class SearchView extends EditText {
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHintContent(CharSequence hint) {
        setHint(hint);
    }
}
