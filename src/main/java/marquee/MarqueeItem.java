/*
 * Supplies the text a marquee displays as a CharSequence, so styled text is allowed.
 */
package marquee;

/**
 * An entry a marquee can scroll: the text it shows.
 */
public interface MarqueeItem {

    CharSequence marqueeMessage();
}
