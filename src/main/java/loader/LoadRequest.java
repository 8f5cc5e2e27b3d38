package loader;

/**
 * The request a DataFetcher loads its data for. The fetchers of this app read their source from
 * their own fields, so it carries nothing they use.
 */
public final class LoadRequest {
}
