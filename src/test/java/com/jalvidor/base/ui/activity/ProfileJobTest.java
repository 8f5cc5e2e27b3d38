package com.jalvidor.base.ui.activity;

import android.widget.TextView;

import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertTrue;

/** Job 7: the profile, opened from the Me tab, shows the server's record and takes changes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void profileShowsTheRecordAndTakesANewSex() {
        PersonInfoActivity profile = AppDriver.fromMe(AppDriver.signIn(), R.id.civ_user, PersonInfoActivity.class);
        TextView department = profile.findViewById(R.id.person_deparment);
        AppDriver.await(() -> "培训部".contentEquals(department.getText()) ? 1 : null, "the profile");
        AppDriver.click(profile, R.id.sex_text);
        AppDriver.choose(text(R.string.women));
        TextView sex = profile.findViewById(R.id.tv_sex);
        AppDriver.await(() -> text(R.string.women).contentEquals(sex.getText()) ? 1 : null, "the new sex");
        assertTrue(StubServer.journal().stream().anyMatch(r -> r.path.equals("account/changeSex") && "sex=0".equals(r.query)));
    }
}
