/*
 * Checks that FaceCollectUploadTask, run on the calling thread, sends a face photo to
 * wcs/file/upload with the token kept in PrefStore, then posts a face_collect/standard report for
 * the photo's plan task. The only output inspected is StubServer's journal of received requests.
 */
package faceapi;

import com.jalvidor.base.common.entity.FaceRecEn;
import com.jalvidor.lib.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import app.helper.PrefStore;
import app.remote.RemoteDataManagerTest;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** A face-collect photo goes to the WCS upload host with the stored token, then its address is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class FaceCollectUploadTaskTest {

    @Test
    public void photoIsUploadedAndReportedAsRecognized() throws Exception {
        RemoteDataManagerTest.signIn("demo123");
        // The token is written under the key the upload must read, so the body assertion fails if
        // any other token is sent.
        PrefStore.getInstance().putString("key_wcs_token", "wcs-token-1").commit();
        File photo = File.createTempFile("face", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        FaceRecEn rec = new FaceRecEn();
        rec.setFilePath(photo.getAbsolutePath());
        rec.setPlanTaskId(77);
        rec.setNeedFaceRec(true);
        rec.setHasRecSuccess(true);

        new FaceCollectUploadTask(BaseApplication.getInstance(), rec).run();

        // The upload is looked up without waiting, so it must already be in the journal when run()
        // returns; get() throws if it is not. The report is awaited instead.
        StubServer.Request upload = StubServer.journal().stream()
                .filter(r -> r.path.equals("wcs/file/upload")).findFirst().get();
        assertTrue(upload.body.contains("wcs-token-1"));
        StubServer.Request report = RemoteDataManagerTest.await(() -> StubServer.journal().stream()
                .filter(r -> r.path.equals("face_collect/standard")).findFirst().orElse(null), "report");
        assertTrue(report.body, report.body.contains("\"plan_task_id\":77"));
        assertTrue(report.body, report.body.contains("\"collect_face_status\":1"));
        assertTrue(report.body, report.body.contains("cdn/face/collect-1.jpg"));
    }
}
