package app.location.amap;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.jalvidor.ms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location for moment posts and training sign-in: LocationHelper asks the AMap stand-in for a fix,
 * which answers with the device's last known location.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    private Application app;
    private LocationHelper helper;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        helper = LocationHelper.getInstance(app);
        // a fresh client for this test's application, as a screen's onDestroy leaves it
        helper.destroyClient();
    }

    @Test
    public void aFixReachesTheSignInWithItsCoordinates() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        List<LocationInfo> fixes = new ArrayList<>();
        List<Integer> errors = new ArrayList<>();
        helper.startLocation(new BaseLocationListener("SignLocationListener") {
            @Override
            public void onLocationSuccess(LocationInfo locationInfo) {
                fixes.add(locationInfo);
            }

            @Override
            public void onLocationError(int error) {
                errors.add(error);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, errors.size());
        assertEquals(1, fixes.size());
        assertEquals(30.5, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(114.3, fixes.get(0).getLongitude(), 1e-9);
    }

    @Test
    public void withoutPermissionTheNearbySearchFailsWithThePermissionMessage() {
        List<String> results = new ArrayList<>();
        helper.searchNearbyAll(new SearchCallback() {
            @Override
            public void onSuccess(LocationInfo location, List<PoiItem2> items) {
                results.add("success");
            }

            @Override
            public void onFail() {
                results.add("fail");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("fail"), results);
        assertTrue(app.getString(R.string.location_fail_authority).equals(ShadowToast.getTextOfLatestToast()));
    }
}
