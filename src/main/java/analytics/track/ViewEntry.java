/*
 * A mutable record: the activity name and the view are fixed at construction, while label, scale
 * and tracker stay unset until a caller fills them.
 */
package analytics.track;

import android.view.View;

import snapshot.BitmapBuilder;

/**
 * One root view in a visual-tracking snapshot: its activity, title, the scale its image was shrunk
 * by and the builder holding that image.
 */
public class ViewEntry {

    public final String activityName;
    public final View view;
    public String label;
    public float scale;
    public BitmapBuilder tracker;

    public ViewEntry(String activityName, View view) {
        this.activityName = activityName;
        this.view = view;
    }
}
