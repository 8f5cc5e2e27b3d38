/*
 * A model of type T plus a target size gives a DataFetcher of type Y.
 */
package model;

import data.fetch.DataFetcher;

/**
 * Turns a model (a URL, a Uri, bytes) into a fetcher of its data at the requested size.
 */
public interface ModelLoader<T, Y> {
    DataFetcher<Y> buildLoadData(T model, int width, int height);
}
