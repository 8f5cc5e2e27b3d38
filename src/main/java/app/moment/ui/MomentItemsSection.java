package app.moment.ui;

/**
 * moment detail item section
 *
 * <T> section item element
 */
public abstract class MomentItemsSection<T> {
}
