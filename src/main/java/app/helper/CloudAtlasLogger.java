/*
 * Passes an event id straight to CloudAtlas.onEvent, keeping the analytics call in one place.
 */
package app.helper;

import com.nd.cloudatlas.CloudAtlas;

/**
 * The app's analytics events, recorded through CloudAtlas.
 */
public class CloudAtlasLogger {
    public static void onEvent(String eventId) {
        CloudAtlas.onEvent(eventId);
    }
}
