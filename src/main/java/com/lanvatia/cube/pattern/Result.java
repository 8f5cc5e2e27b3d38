/*
 * Holds one flag, off by default, and writes it as use_details set to 1 when on or 0 when off.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONObject;

public class Result {

    private boolean useDetails;

    public Result() {
        setUseDetails(false);
    }

    public boolean isUseDetails() {
        return useDetails;
    }

    public void setUseDetails(boolean useDetails) {
        this.useDetails = useDetails;
    }

    public JSONObject toJsonObject() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("use_details", isUseDetails() ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
