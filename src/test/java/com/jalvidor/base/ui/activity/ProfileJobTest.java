/*
 * Drives a signed-in app from the Me tab into the profile screen and checks the department shown.
 * It then picks the women option in the sex chooser and checks both the new label and the stub
 * server's request journal. A response observer registered on the remote runtime counts the
 * profile answers, so the sex is changed only after both loads have arrived and a late load cannot
 * overwrite the new label.
 */
package com.jalvidor.base.ui.activity;

import android.widget.TextView;

import com.jalvidor.base.ui.entity.HomePageDetailEn;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import app.remote.RemoteDataManagerTest;
import app.remote.ResponseDispatcher;
import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertTrue;

/** Job 7: the profile, opened from the Me tab, shows the server's record and takes changes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * Resolves a string resource through the Robolectric application, so expectations follow the
     * locale the resources resolve to.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void profileShowsTheRecordAndTakesANewSex() {
        HomeActivity home = AppDriver.signIn();
        // the profile loads in onCreate and again in onResume: both answers land before the sex is changed
        AtomicInteger loads = new AtomicInteger();
        // Counts every profile answer, whether it succeeded or not, because the wait below needs
        // exactly two.
        RemoteDataManagerTest.runtime().registerObserver(new ResponseDispatcher() {
            @Override
            public void onHomePageDetail(boolean success, String userId, HomePageDetailEn person) {
                loads.incrementAndGet();
            }
        });
        PersonInfoActivity profile = AppDriver.fromMe(home, R.id.civ_user, PersonInfoActivity.class);
        // AppDriver.await keeps polling while the lambda returns null and gives back the first
        // non-null value; the last argument names what is awaited.
        AppDriver.await(() -> loads.get() == 2 ? true : null, "both loads of the profile");
        TextView department = profile.findViewById(R.id.person_deparment);
        AppDriver.await(() -> "培训部".contentEquals(department.getText()) ? 1 : null, "the profile");
        AppDriver.click(profile, R.id.sex_text);
        AppDriver.choose(text(R.string.women));
        TextView sex = profile.findViewById(R.id.tv_sex);
        AppDriver.await(() -> text(R.string.women).contentEquals(sex.getText()) ? 1 : null, "the new sex");
        // The journal holds every request the stub server received; "sex=0" is the query the women
        // choice must have sent.
        assertTrue(StubServer.journal().stream().anyMatch(r -> r.path.equals("account/changeSex") && "sex=0".equals(r.query)));
    }
}
