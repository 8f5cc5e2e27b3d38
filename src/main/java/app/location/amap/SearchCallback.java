/*
 * Receives the outcome of a nearby search: the location with its results, or a failure.
 */
package app.location.amap;

import java.util.List;

public interface SearchCallback {

    void onSuccess(LocationInfo location, List<PoiItem2> results);

    void onFail();

}
