/*
 * A view that a video can be rendered on.
 */
package com.jalvidor.lib.ui.widget.player;

import android.view.View;

/**
 * The surface a video is drawn on.
 */
public interface IRenderView {
    View getView();
}
