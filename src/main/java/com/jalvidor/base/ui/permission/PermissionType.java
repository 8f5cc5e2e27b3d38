/*
 * Enumerates ten permission groups. Each pairs a name string with the string resource id of its
 * display label.
 */
package com.jalvidor.base.ui.permission;

import com.jalvidor.ms.R;

public enum PermissionType {
    CALENDAR("CALENDAR", R.string.maincomponent_permission_calendar),
    CAMERA("CAMERA", R.string.maincomponent_permission_camera),
    CONTACTS("CONTACTS", R.string.maincomponent_permission_contacts),
    LOCATION("LOCATION", R.string.maincomponent_permission_location),
    MICROPHONE("MICROPHONE", R.string.maincomponent_permission_microphone),
    PHONE("PHONE", R.string.maincomponent_permission_phone),
    SENSORS("SENSORS", R.string.maincomponent_permission_sensors),
    SMS("SMS", R.string.maincomponent_permission_sms),
    ALERTWINDOW("ALERTWINDOW",R.string.maincomponent_permission_alertwindow),
    STORAGE("STORAGE",R.string.maincomponent_permission_storage);
    /**
     * This field is separate from Enum.name(). For all ten constants the string matches the
     * constant's own name, so getName() and name() return the same text.
     */
    private String name;
    private int stringResId;
    
    private PermissionType(String name, int stringResId) {
        this.name = name;
        this.stringResId = stringResId;
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * An Android string resource id, which needs a Context, for example through getString, to
     * become text.
     */
    public int getStringResId() {
        return this.stringResId;
    }
}
