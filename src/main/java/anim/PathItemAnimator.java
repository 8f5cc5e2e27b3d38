package anim;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The item animator of the path layout: the standard add, remove, move and change animations.
 */
public class PathItemAnimator extends DefaultItemAnimator {
}
