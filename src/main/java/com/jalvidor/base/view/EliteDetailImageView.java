/*
 * An image view that always has adjustViewBounds on, so with a set width and a wrap_content height
 * its height follows the drawable's aspect ratio. Both constructors go through the two-argument
 * one.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image of the elite member detail page (level badge, member rights): it keeps the picture's
 * proportions, its height following the width it is given.
 */
public class EliteDetailImageView extends AppCompatImageView {

    public EliteDetailImageView(Context context) {
        this(context, null);
    }

    public EliteDetailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }
}
