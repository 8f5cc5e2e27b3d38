/*
 * Grants the camera, opens the capture screen from the home tab and feeds it a decoded result
 * directly, without a camera frame. The result is a web link to a course of a study plan; the test
 * checks that the app starts the course detail with the plan and course ids taken from that link.
 */
package com.jalvidor.base.ui.home;

import android.Manifest;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalvidor.base.ui.activity.CaptureActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.ApiConfig;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13: the scan button of the home tab opens the capture screen, and a scanned course code of
 * the learning site opens that course.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void scannedCourseCodeOpensTheCourse() {
        // The permission is granted before the screen opens so that the capture screen does not
        // stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.tv_scan).performClick();
        CaptureActivity capture = AppDriver.next(CaptureActivity.class);

        // handleDecode gets the scan result as the decoder would pass it; the link's path carries
        // plan 12 and course 302, and its query follows after them.
        capture.handleDecode(new Result(ApiConfig.webBaseUrl + "#/plan/12/series/0/courses/302/detail?t=1", null, null, BarcodeFormat.QR_CODE));
        // The activity start may be posted, so the main looper is run before looking for it.
        AppDriver.idle();
        Intent course = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // Both ids are read back as long extras, with 0 as the default, so a missing extra fails
        // the check.
        assertEquals(12, course.getLongExtra(CourseDetailActivity.PLAN_ID, 0));
        assertEquals(302, course.getLongExtra(CourseDetailActivity.COURSE_ID, 0));
    }
}
