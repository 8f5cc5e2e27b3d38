/*
 * Base for core parameter objects: subclasses produce create and launch JSON strings, while this
 * class keeps the shared config, online flag, optional raw JSON and serial number. The core
 * service singleton is read when the object is built, and the config and serial number are filled
 * in lazily on first request.
 */
package com.lanvatia.cube.param;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;

import org.json.JSONException;

public abstract class CoreParam {
    protected AIConfig mConfig;
    /**
     * This field initializer runs before the constructor body, so the constructor can read the
     * config through it.
     */
    protected CoreService coreService = CoreService.getInstance();
    protected String jsonConfig;
    protected String serialNumber;
    protected boolean isOnline;

    public abstract String getCoreCreateParams() throws JSONException;

    public abstract String getCoreLaunchParams() throws JSONException;

    public CoreParam() {
        this.mConfig = this.coreService.getConfig();
    }

    public AIConfig getConfig() {
        // Falls back to the AIConfig singleton when the service gave no config at construction,
        // and keeps that value.
        if (this.mConfig == null) {
            this.mConfig = AIConfig.getInstance();
        }
        return this.mConfig;
    }

    public String getJsonConfig() {
        return this.jsonConfig;
    }

    public String getSerialNumber() {
        // Fetched once and only for offline use. Online objects return whatever setSerialNumber
        // stored, which is null by default.
        if (this.serialNumber == null && !isOnline()) {
            this.serialNumber = this.coreService.getSerialNumber(null);
        }
        return this.serialNumber;
    }

    public boolean isOnline() {
        return this.isOnline;
    }

    public void setJsonConfig(String jsonConfig) {
        this.jsonConfig = jsonConfig;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
