/*
 * Process-wide registry of download listeners: getInstance lazily creates one shared instance, and
 * the update dialog adds itself in onCreate and removes itself in onDestroy. Listeners sit in a
 * HashSet, so adding the same object twice keeps a single entry.
 */
package com.jalvidor.base.ui.versionupdate;

import java.util.HashSet;

public class VersionUpdateManager {

    public interface DownloadListener2 {
        void onDownloadStart();
        void onProgress(int i);
    }

    static VersionUpdateManager instance;

    public static VersionUpdateManager getInstance() {
        if (instance == null) instance = new VersionUpdateManager();
        return instance;
    }

    HashSet<DownloadListener2> listeners = new HashSet<DownloadListener2>();

    public void addListener(DownloadListener2 listener) {
        listeners.add(listener);
    }

    /**
     * Returns the live set rather than a copy, so changes made through it change the registry.
     */
    public HashSet<DownloadListener2> getListeners() {
        return listeners;
    }

    public void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }
}
