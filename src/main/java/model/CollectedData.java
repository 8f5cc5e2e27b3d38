/*
 * Holds one upload batch as four mutable lists, one per record kind. The getters return the live
 * lists, so callers fill the batch through them, and getTotalCount sums their sizes.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch of CloudAtlas records read from the store for upload, by kind.
 */
public class CollectedData {

    private final List<LoginRecord> sessions = new ArrayList<>();
    private final List<EventRecord> events = new ArrayList<>();
    private final List<ErrorRecord> errors = new ArrayList<>();
    private final List<DeviceInfo> deviceInfos = new ArrayList<>();

    public List<LoginRecord> getSessions() {
        return sessions;
    }

    public List<EventRecord> getEvents() {
        return events;
    }

    public List<ErrorRecord> getErrors() {
        return errors;
    }

    public List<DeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    /**
     * For example, 2 sessions, 3 events, 0 errors and 1 device give 6. The result is zero only
     * when every list is empty.
     */
    public int getTotalCount() {
        return sessions.size() + events.size() + errors.size() + deviceInfos.size();
    }
}
