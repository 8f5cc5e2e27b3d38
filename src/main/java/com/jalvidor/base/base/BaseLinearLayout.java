/*
 * A LinearLayout base class whose equality depends only on the class's simple name. For example,
 * two instances of the same subclass compare equal and share one hash code.
 */
package com.jalvidor.base.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseLinearLayout extends LinearLayout {

    public BaseLinearLayout(Context context) {
        super(context);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean equals(Object o) {
        // Compares hash codes only, so any non-null object whose hashCode matches this class's
        // simple-name hash also counts as equal.
        return (o != null) && (this.hashCode() == o.hashCode());
    }

    @Override
    public int hashCode() {
        return getClass().getSimpleName().hashCode();
    }
}
