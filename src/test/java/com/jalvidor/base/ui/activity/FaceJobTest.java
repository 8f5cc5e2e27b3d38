package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvidor.base.camera.cameralibary.view.CameraView;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: face enrolment from the Me tab. The camera's picture is confirmed as the user's own face,
 * sent to the face detection service, and with one face found the identity check opens; a picture
 * of one plain colour has no face and is taken again.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceJobTest {

    /** Signs in as the learner and opens the face enrolment. */
    private static VerificationActivity openCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = AppDriver.signIn("learner", "learn123");
        AppDriver.click(home, R.id.btn_apps);
        AppDriver.await(() -> "fk-cf365".equals(FaceEnConfig.getInstance(home).getApp_key()) ? 1 : null, "the face settings");
        return AppDriver.fromMe(home, R.id.tv_face, VerificationActivity.class);
    }

    /** Opens the face enrolment and confirms this picture as the user's face. */
    private static VerificationActivity takePicture(Bitmap picture) {
        VerificationActivity camera = openCamera();
        File photo = new File(camera.getExternalFilesDir(null), "face.jpg");
        new PhotoCaptureListener(camera, photo).onPicture(picture);
        AppDriver.choose(camera.getString(R.string.face_collection_own_ok));
        return camera;
    }

    @Test
    public void photoWithOneFaceIsEnrolled() {
        long detections = AppDriver.requests("faceapi/facepp/v3/detect");
        int[] pixels = new int[120 * 160];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 120, y = i / 120;
            pixels[i] = (x - 60) * (x - 60) + (y - 80) * (y - 80) * 2 / 3 < 40 * 40 ? 0xFFE0B090 : 0xFF3050A0;
        }
        VerificationActivity camera = takePicture(Bitmap.createBitmap(pixels, 120, 160, Bitmap.Config.ARGB_8888));
        AppDriver.next(IdentityVerificationActivity.class);
        assertTrue(FaceEnConfig.getInstance(camera).getFace_token().startsWith("ft-"));
        assertEquals(detections + 1, AppDriver.requests("faceapi/facepp/v3/detect"));
    }

    @Test
    public void plainPictureHasNoFace() {
        Bitmap plain = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xFF3050A0);
        VerificationActivity camera = takePicture(plain);
        String noFace = camera.getString(R.string.face_collection_no_face);
        AppDriver.await(() -> ShadowToast.showedToast(noFace) ? 1 : null, noFace);
        assertEquals(camera.getString(R.string.face_collection_again), camera.takePhotoButton.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Starting the preview again while it runs keeps the surface the camera draws to. */
    @Test
    public void previewStartedAgainKeepsItsSurface() {
        VerificationActivity camera = openCamera();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        CameraView view = camera.findViewById(R.id.cv);
        assertTrue(view.isPreviewing());
        FrameLayout frame = view.findViewById(R.id.frame_content);
        View surface = frame.getChildAt(0);
        view.startPreview(camera);
        assertSame(surface, frame.getChildAt(0));
    }
}
