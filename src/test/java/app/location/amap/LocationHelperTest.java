/*
 * Drives the location-based features end to end under Robolectric. A trainee's sign-in on a
 * training course must carry the device's GPS fix to the server, and a nearby search without
 * location permission must fail with the permission message. The first test grants both location
 * permissions and plants a last known GPS location before opening any screen. It then walks from
 * Me through my tasks to the course page and checks StubServer's request journal. The second test
 * grants nothing and only idles the main looper before reading the callback results.
 */
package app.location.amap;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.MyTaskActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location for training sign-in and moment posts: the screens ask LocationHelper for a fix, which
 * the AMap stand-in answers with the device's last known location.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    /** A trainee signs in to a course of his training class from Me, my tasks, with his location. */
    @Test
    public void aTrainingSignInSendsTheFix() {
        HomeActivity home = AppDriver.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MyTaskActivity tasks = AppDriver.fromMe(home, R.id.my_task, MyTaskActivity.class);
        ListView list = tasks.findViewById(R.id.listview);
        // The condition holds only once the adapter has more rows than its header and footer views
        // together, meaning at least one real task row has loaded.
        AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() ? true : null, "the tasks");
        // Position getHeaderViewsCount() is the first real row, because a ListView's header views
        // take the first positions.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        TrainingCourseDetailActivity training = AppDriver.next(TrainingCourseDetailActivity.class);
        // the course list scrolls with the class's page, so its sign-in button can be reached
        View page = training.findViewById(R.id.scroll_view);
        TextView sign = AppDriver.await(() -> page.findViewById(R.id.tv_sign_text), "the course list");
        assertEquals(app.getString(R.string.sign), sign.getText().toString());
        // The button must show the sign text and be on screen before it is clicked. The click
        // opens a confirmation, which choose accepts with the okay text.
        assertTrue(AppDriver.onScreen(sign));
        sign.performClick();
        AppDriver.choose(app.getString(R.string.okay));

        AppDriver.await(() -> ShadowToast.showedToast(app.getString(R.string.sign_success)) ? true : null, "the sign-in");
        // The coordinates travel as JSON strings in the request body, so the check looks for the
        // quoted values exactly as the planted fix held them.
        assertTrue(StubServer.journal().stream().anyMatch(r -> r.path.equals("training_class/sign")
                && r.body.contains("\"latitude\":\"30.5\"") && r.body.contains("\"longitude\":\"114.3\"")));
    }

    @Test
    public void withoutPermissionTheNearbySearchFailsWithThePermissionMessage() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> results = new ArrayList<>();
        LocationHelper.getInstance(app).searchNearbyAll(new SearchCallback() {
            @Override
            public void onSuccess(LocationInfo location, List<PoiItem2> items) {
                results.add("success");
            }

            @Override
            public void onFail() {
                results.add("fail");
            }
        });
        // Idling the main looper runs any callback the helper posted there, so the result list is
        // complete when it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one entry: the search reports failure once and never success.
        assertEquals(List.of("fail"), results);
        assertTrue(app.getString(R.string.location_fail_authority).equals(ShadowToast.getTextOfLatestToast()));
    }
}
