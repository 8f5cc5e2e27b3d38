/*
 * A plain mutable pair with public fields, so callers may read and overwrite the index and
 * distance in place.
 */
package com.jalvidor.base.view.layoutmanager.keyframes;

/**
 * A point on the layout path: the item index placed there and its distance along the path.
 */
public class PosTan {
    public int index;
    public float distance;

    public PosTan(int index, float distance) {
        this.index = index;
        this.distance = distance;
    }
}
