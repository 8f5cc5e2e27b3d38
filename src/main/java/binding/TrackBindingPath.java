/*
 * Reads and writes one path step as JSON under the keys view_class, id and index. fromJson
 * overwrites all three fields before checking them, so the instance is changed even when it
 * returns null.
 */
package binding;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a visual-tracking binding's path from the window's root view down to the bound view:
 * the view's class (or a superclass), its id's resource entry name, and which of the matching
 * siblings it is (-1: any).
 */
public class TrackBindingPath {

    private String viewClass;
    private String id;
    /**
     * Stays -1 until fromJson runs, and fromJson also falls back to -1 when the JSON has no index.
     */
    private int index = -1;

    /**
     * Fills this step from JSON and returns it, or null when the step names neither class nor id.
     */
    public TrackBindingPath fromJson(JSONObject json) throws JSONException {
        viewClass = json.optString("view_class", null);
        id = json.optString("id", null);
        index = json.optInt("index", -1);
        // isEmpty is true for both null and empty, so a step needs at least one real class or id
        // to be kept.
        if (TextUtils.isEmpty(viewClass) && TextUtils.isEmpty(id)) {
            return null;
        }
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips null values, so a missing class or id is left out of the output instead of
        // written as null.
        json.putOpt("view_class", viewClass);
        json.putOpt("id", id);
        json.put("index", index);
        return json;
    }

    public String getViewClass() {
        return viewClass;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }
}
