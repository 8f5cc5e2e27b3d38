/*
 * fromJsonArray builds instances from the server's JSON, getPathJson turns the path back into JSON
 * text, and isValid decides usability: parsing keeps invalid bindings in the list and ImageLoader
 * skips them. Path elements come from TrackBindingPath.fromJson, and its null results are dropped.
 */
package com.nd.cloudatlas.vtrack;

import android.text.TextUtils;

import binding.TrackBindingPath;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A visual-tracking binding: on the activity named, the view at the path raises the event
 * (event_type "click", "long_click" or "selected") recorded under event_code.
 */
public class EventBinding {

    private String activityName;
    private String eventName;
    private String eventCode;
    private String eventType;
    /**
     * Null when the JSON had no path array; an empty list when it had one with no usable element.
     */
    private List<TrackBindingPath> paths;

    /**
     * Reads the server's binding list; entries that are not objects are skipped. Null in, null out.
     */
    public static List<EventBinding> fromJsonArray(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<EventBinding> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject yields null for non-object entries, such as a bare string, so they are
            // skipped.
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            EventBinding binding = new EventBinding();
            // The null fallback keeps a missing key as null, which isValid then treats as empty.
            binding.activityName = json.optString("activity_name", null);
            binding.eventName = json.optString("event_name", null);
            binding.eventCode = json.optString("event_code", null);
            binding.eventType = json.optString("event_type", null);
            JSONArray pathArray = json.optJSONArray("path");
            if (pathArray != null) {
                binding.paths = new ArrayList<>();
                for (int j = 0; j < pathArray.length(); j++) {
                    // Unlike the outer loop, a non-object path element makes getJSONObject throw,
                    // ending the whole parse with JSONException.
                    TrackBindingPath path = new TrackBindingPath().fromJson(pathArray.getJSONObject(j));
                    if (path != null) {
                        binding.paths.add(path);
                    }
                }
            }
            list.add(binding);
        }
        return list;
    }

    /**
     * eventName and eventType are not checked; e.g. activity and code set with one path element is
     * valid even with no type.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(activityName) && !TextUtils.isEmpty(eventCode) && paths != null
                && !paths.isEmpty();
    }

    /**
     * The path as JSON array text, as stored; null without a path.
     */
    public String getPathJson() {
        if (paths == null) {
            return null;
        }
        // An empty path list gives "[]", not null.
        JSONArray array = new JSONArray();
        try {
            for (TrackBindingPath path : paths) {
                array.put(path.toJson());
            }
        } catch (JSONException e) {
            // One element failing toJson makes the whole result null.
            return null;
        }
        return array.toString();
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public List<TrackBindingPath> getPaths() {
        return paths;
    }

    public void setPaths(List<TrackBindingPath> paths) {
        this.paths = paths;
    }

    @Override
    public String toString() {
        // Serializes the path on every call and prints null for it when there is no path or
        // serializing fails.
        return "EventBinding{activity=" + activityName + ", event=" + eventCode + "/" + eventType + ", path="
                + getPathJson() + "}";
    }
}
