/*
 * Reads the server's tracking config into two settings and writes them back under the same keys.
 * Re-reading toJson's text with fromJson therefore gives the same values.
 */
package model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CloudAtlas server config (GET {configHost}v0.1/config/tracking/{appKey}): whether page views are
 * tracked automatically and the flush timer's interval (0 keeps the current one).
 */
public class ServeConfig {

    private boolean autoTrackEnabled;
    private long uploadIntervalMillis;

    /**
     * Returns null for empty or unreadable text.
     */
    public static ServeConfig fromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            ServeConfig config = new ServeConfig();
            // Missing keys fall back to false and 0, so a config of {} turns auto tracking off and
            // keeps the current interval.
            config.autoTrackEnabled = json.optBoolean("auto_track_enabled");
            config.uploadIntervalMillis = json.optLong("upload_interval_millis");
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Always returns an object, unlike fromJson, which can return null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("auto_track_enabled", autoTrackEnabled);
            json.put("upload_interval_millis", uploadIntervalMillis);
        } catch (JSONException e) {
            // not reached: both values are finite
        }
        return json;
    }

    public boolean isAutoTrackEnabled() {
        return autoTrackEnabled;
    }

    public long getUploadIntervalMillis() {
        return uploadIntervalMillis;
    }

    @Override
    public String toString() {
        return "ServeConfig" + toJson();
    }
}
