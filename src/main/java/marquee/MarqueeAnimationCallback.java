/*
 * A single-method listener that receives the position index of the item now shown.
 */
package marquee;

/**
 * Told by a scrolling marquee which item has just come into view.
 */
public interface MarqueeAnimationCallback {
    void onPositionChanged(int pos);
}
