package testsupport;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Gives each test the app state of a new process. Robolectric keeps one class loader for the tests
 * of a run, so the app's process-wide singletons would still hold the previous test's preference
 * files and signed-in user.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    private static final String[] SINGLETONS = {"app.helper.PrefStore", "com.jalvidor.base.common.entity.UserInfo2"};

    @Override
    public void onSetupApplicationState() {
        for (String name : SINGLETONS) {
            try {
                Field instance = Class.forName(name).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                // the class is not in this build
            }
        }
    }
}
