/*
 * Abstract runtime that returns a BusinessManager by integer id and handles teardown.
 */
package com.jalvidor.lib.core;

public abstract class AppRuntime {

    public abstract BusinessManager getManager(int id);

    public abstract void onDestroy();
}
