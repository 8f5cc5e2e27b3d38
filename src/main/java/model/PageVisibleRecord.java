package model;

/**
 * CloudAtlas page-visibility record; CollectedDataPersister accepts it but stores nothing.
 */
public class PageVisibleRecord {
}
