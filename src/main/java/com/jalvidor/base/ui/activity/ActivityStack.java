/*
 * Keeps one shared, synchronized list of activities in the order they were added, and finishes
 * every open activity of one exact class.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are open, oldest first; screens close others of a given class through it.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open activity of the given class. */
    public synchronized void finishActivity(Class<? extends Activity> cls) {
        // The loop runs over a copy, so removals during finish() do not disturb it. The class must
        // match exactly, so subclasses stay open.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
