/*
 * Lets the fetched bindings be read as a list, saved as a list and wiped; the insert and the
 * delete each return an int.
 */
package cloud.qualevel.db;

import com.nd.cloudatlas.vtrack.EventBinding;

import java.util.List;

/**
 * Store of the visual-tracking event bindings fetched from the server.
 */
public interface TrackBindingStore {

    List<EventBinding> queryBindings();

    int insertBindings(List<EventBinding> list);

    int deleteAllBindings();
}
