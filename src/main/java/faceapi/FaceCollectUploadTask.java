/*
 * A Runnable whose run reads the stored token and the photo path from the FaceRecEn, posts the
 * file through upload, and stores the returned address back on the FaceRecEn. It then builds a
 * FaceCollectResult and hands it to the RemoteDataManager taken from the app runtime. The OkHttp
 * client is static and shared by all tasks. run blocks on the network, so it must not be called on
 * the main thread.
 */
package faceapi;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvidor.base.common.entity.FaceRecEn;
import com.jalvidor.base.ui.entity.FaceCollectResult;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.helper.PrefStore;
import app.remote.RemoteDataManager;
import config.ApiConfig;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one face-collect photo to the WCS object storage with the token that the course and
 * exam screens stored as "key_wcs_token", then reports the photo's address and the recognition
 * outcome to face_collect/standard. Runs on ThreadPool; a missing token, file or upload failure
 * ends the task without a report.
 */
public class FaceCollectUploadTask implements Runnable {
    private static final String TAG = "WcsUploadTask";
    private static final MediaType IMAGE = MediaType.parse("image/jpeg");

    /**
     * Shared by every task; writes may take up to 60 s, while connect and read stop after 30 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private final Context context;
    private final FaceRecEn faceRec;

    public FaceCollectUploadTask(Context context, FaceRecEn faceRec) {
        // Only the application context is kept, so a queued task does not hold on to the screen
        // that created it.
        this.context = context.getApplicationContext();
        this.faceRec = faceRec;
    }

    @Override
    public void run() {
        String token = PrefStore.getInstance().getString("key_wcs_token", "");
        String path = faceRec.getFilePath();
        // A missing token, an empty path or a file absent from disk all end the task here, before
        // any request is made.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(path) || !new File(path).exists()) {
            FLog.e(TAG, "no token or photo, upload skipped");
            return;
        }
        String url = upload(token, new File(path));
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The FaceRecEn is updated even if the report below is later skipped.
        faceRec.setUrl(url);

        FaceCollectResult result = new FaceCollectResult();
        result.image_url = url;
        result.plan_task_id = faceRec.getPlanTaskId();
        // The checks run in order: a photo that needed no recognition is NOT_COLLECT whatever the
        // recognition flag says; otherwise the flag picks RECOGNIZE_SUCCESS or RECOGNIZE_FAIL.
        if (!faceRec.isNeedFaceRec()) {
            result.collect_face_status = FaceCollectResult.NOT_COLLECT;
        } else if (faceRec.isHasRecSuccess()) {
            result.collect_face_status = FaceCollectResult.RECOGNIZE_SUCCESS;
        } else {
            result.collect_face_status = FaceCollectResult.RECOGNIZE_FAIL;
        }
        // When the application or its runtime is unavailable, the report is dropped without
        // logging.
        if (BaseApplication.getInstance() == null || BaseApplication.getInstance().getAppRuntime() == null) {
            return;
        }
        RemoteDataManager manager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
        manager.submitFaceCollectStandard(result);
    }

    /**
     * Multipart POST of token and file to the WCS upload domain. The returned body is the JSON the
     * token's returnBody asks for; its "url" is the stored photo's address.
     */
    String upload(String token, File file) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("file", file.getName(), RequestBody.create(IMAGE, file))
                .build();
        Request request = new Request.Builder()
                .url(ApiConfig.WCS_UPLOAD_HOST + "file/upload")
                .post(body)
                .build();
        // try-with-resources closes the response, and with it the body, on every path out of this
        // block.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                FLog.e(TAG, "upload failed: " + response.code());
                return null;
            }
            JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
            // Returns null when the JSON lacks url or url is JSON null; a body that is not a JSON
            // object throws, is caught below, and also gives null.
            return json.has("url") && !json.get("url").isJsonNull() ? json.get("url").getAsString() : null;
        } catch (Exception e) {
            FLog.e(TAG, "upload failed: " + e);
            return null;
        }
    }
}
