/*
 * Starts the stub server at Robolectric's application-state setup for every test, then resets it.
 */
package testsupport;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import stubserver.StubServer;

/**
 * Starts the stand-in server before Robolectric creates the application of each test, so that
 * config.ApiConfig, which reads the server address once when it loads, points at it, and begins a
 * new run of it: what the last test's requests changed is forgotten (after FreshProcessPlugin has
 * run out the last test's calls).
 */
public class StubServerPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // This runs for every test, not once per run, so start is reached again while the server
        // from an earlier test may still be up.
        StubServer.start();
        StubServer.reset();
    }
}
