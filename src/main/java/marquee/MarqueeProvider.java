/*
 * Returns an untyped Object, which callers must check or cast themselves.
 */
package marquee;

/**
 * Something that hands a marquee the item it shows.
 */
public interface MarqueeProvider {

    Object marqueeItem();
}
