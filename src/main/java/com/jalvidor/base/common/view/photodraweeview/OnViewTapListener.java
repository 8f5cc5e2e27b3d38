/*
 * Callback for a confirmed single tap, giving the view and the tap's coordinates in that view's
 * pixels.
 */
package com.jalvidor.base.common.view.photodraweeview;

import android.view.View;

/**
 * A single tap on a PhotoDraweeView, with the tap's position in the view.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
