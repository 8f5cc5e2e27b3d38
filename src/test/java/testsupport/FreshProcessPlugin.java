package testsupport;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Gives each test the app state of a new process. Robolectric keeps one class loader for the tests
 * of a run, so the app's process-wide singletons would still hold the previous test's preference
 * files and signed-in user.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    private static final String[] SINGLETONS = {"app.helper.PrefStore", "com.jalvidor.base.common.entity.UserInfo2",
            "com.jalvidor.base.common.entity.GestureSwitchEn#mInstance", "com.jalvidor.base.common.entity.CustomizeEn#mInstance"};

    @Override
    public void onSetupApplicationState() {
        reset();
    }

    /** Drops the singletons; again from a test once its application is made, as a thread of the last test may have made them anew with the old one. */
    public static void reset() {
        for (String name : SINGLETONS) {
            try {
                String[] classAndField = (name + "#instance").split("#");
                Field instance = Class.forName(classAndField[0]).getDeclaredField(classAndField[1]);
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                // the class is not in this build
            }
        }
    }
}
