/*
 * parse resets both fields before reading, so an empty or failed parse never keeps an earlier
 * config; the text is stored only after it reads as a JSON object.
 */
package vtrack;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Visual-tracking config from the server (GET {vTrackHost}v0.1/tracking/mobile/config/{appKey}):
 * whether bound events are fetched and applied.
 */
public class VTrackConfig {

    private String jsonStr;
    private boolean enabled;

    /**
     * Empty or unreadable text leaves the config disabled.
     */
    public void parse(String jsonStr) {
        this.jsonStr = null;
        enabled = false;
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            // A missing enabled field gives false, so {} is kept as text but leaves the config
            // disabled.
            enabled = new JSONObject(jsonStr).optBoolean("enabled");
            this.jsonStr = jsonStr;
        } catch (JSONException e) {
            // unreadable config: disabled
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The parsed text, or null when nothing valid was parsed.
     */
    public String toJsonString() {
        return jsonStr;
    }

    @Override
    public String toString() {
        return "VTrackConfig{enabled=" + enabled + "}";
    }
}
