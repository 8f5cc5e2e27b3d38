/*
 * The list is ordered by most recent resume, with the newest last; re-adding an activity moves it
 * to the end, and every access locks the list itself.
 */
package tracking;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are resumed now, in the order they were resumed.
 */
public class ActivityTracker<T> {

    private final List<T> resumed = new ArrayList<>();

    public void addResumedActivity(T activity) {
        synchronized (resumed) {
            // Removing first keeps each activity in the list at most once.
            resumed.remove(activity);
            resumed.add(activity);
        }
    }

    public void removeResumedActivity(T activity) {
        synchronized (resumed) {
            resumed.remove(activity);
        }
    }

    /**
     * A copy, so callers may keep it while activities come and go.
     */
    public List<T> getResumedActivities() {
        synchronized (resumed) {
            return new ArrayList<>(resumed);
        }
    }
}
