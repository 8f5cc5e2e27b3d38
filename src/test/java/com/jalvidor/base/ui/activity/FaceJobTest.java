package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.graphics.Bitmap;

import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: face enrolment from the Me tab. The camera's picture is confirmed as the user's own face,
 * sent to the face detection service, and with one face found the identity check opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceJobTest {

    @Test
    public void photoWithOneFaceIsEnrolled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        long detections = AppDriver.requests("faceapi/facepp/v3/detect");
        HomeActivity home = AppDriver.signIn("learner", "learn123");
        AppDriver.click(home, R.id.btn_apps);
        AppDriver.await(() -> "fk-cf365".equals(FaceEnConfig.getInstance(home).getApp_key()) ? 1 : null, "the face settings");
        VerificationActivity camera = AppDriver.fromMe(home, R.id.tv_face, VerificationActivity.class);
        File photo = new File(camera.getExternalFilesDir(null), "face.jpg");
        new PhotoCaptureListener(camera, photo).onPicture(Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888));
        AppDriver.choose(camera.getString(R.string.face_collection_own_ok));
        AppDriver.next(IdentityVerificationActivity.class);
        assertEquals("ft-learner-1", FaceEnConfig.getInstance(camera).getFace_token());
        assertEquals(detections + 1, AppDriver.requests("faceapi/facepp/v3/detect"));
    }
}
