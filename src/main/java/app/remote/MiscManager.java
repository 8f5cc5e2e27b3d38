/*
 * Adds nothing to BusinessManager; its constructor keeps no reference to the runtime it is given.
 */
package app.remote;

import app.runtime.AppRuntime2;

import com.jalvidor.lib.core.BusinessManager;

/**
 * Manager 9. The app holds the slot; no request of the program goes through it.
 */
public class MiscManager extends BusinessManager {

    public MiscManager(AppRuntime2 runtime) {
    }
}
