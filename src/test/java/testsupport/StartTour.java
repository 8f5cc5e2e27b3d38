/*
 * Signs in through AppDriver with its tour flag set, then checks that the home activity the
 * sign-in ends on is still running.
 */
package testsupport;

import com.jalvidor.base.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertFalse;

/**
 * The start: `mvn -B test -Dtest=StartTour` takes the app from its launcher to the home screen as
 * a user would and prints each screen's texts, with a PNG of each under target/tour/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour {
    @Test
    public void startToHome() {
        AppDriver.tour = true;
        HomeActivity home = AppDriver.signIn();
        // isFinishing is true once the activity has been asked to finish, so a home screen that
        // closes itself straight away fails the test.
        assertFalse(home.isFinishing());
    }
}
