/*
 * Lets the user compose a course scene record from text and at least one picture, then submit it
 * in two steps. Pictures come from the camera or from PhotoClassifyActivity, each reached through
 * a permission check, and are shown in a DynImageLayout. Pressing send uploads the selected image
 * Uris; the upload response in sceneCallback then posts the text and the returned file paths with
 * the plan, solution and course ids taken from the launching Intent. The submitting flag, set on
 * send and cleared when either request ends, blocks repeat sends, new pictures and going back
 * while a request is in flight.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import app.permission.PermissionUtils;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.CourseContent;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserStudyStats;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.ms.R;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.runtime.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.helper.CameraUtil;
import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;
import app.helper.PermissionCallback;
import app.helper.PermissionUtil;

public class CourseSceneCreateActivity extends TitlebarActivity implements PermissionCallback {

    /**
     * Request code passed to PhotoClassifyActivity; onActivityResult matches it to replace the
     * shown images with the returned list.
     */
    private static final int SELECT_PHOTO_REQUEST = 0x101;

    private EditText contentEdit;
    private DynImageLayout imageLayout;
    /**
     * Set when send starts the upload and cleared when the upload fails or the scene post answers;
     * every button handler and the back press check it first.
     */
    private boolean submitting = false;

    /**
     * Holds the file from CameraUtil.startCamera so onActivityResult can read it once the camera
     * returns.
     */
    private File photoFile;

    /**
     * These three ids are filled from Intent extras in onResolveIntent, sent with the post and
     * compared against each response in matchesScene.
     */
    private long courseId = 0;
    private long planId = 0;
    private long solutionId = 0;

    //权限回调
    private boolean cameraRequested = true;

    /**
     * Registered in initView and unregistered in onDestroy; receives both the image upload result
     * and the scene post result.
     */
    private ApiResponseRouter sceneCallback = new ApiResponseRouter(){
        @Override
        public void respPostSceneUploadPhoto(boolean success, ApiResponse<List<UploadPhoto>> resp) {
            if (success) {
                // Collects the server file path of each uploaded photo; a null response or data
                // list gives an empty list, and the scene is still posted.
                List<String> imgs = new ArrayList<>();
                if(resp != null && resp.data != null) {
                    for (UploadPhoto photo : resp.data) {
                        imgs.add(photo.filepath);
                    }
                }
                // Text is read at upload-response time, not at send time, and trimmed before
                // posting.
                String content = contentEdit.getText().toString().trim();
                CourseContent info = new CourseContent();
                info.course_id = courseId;
                info.content = content;
                info.imgs = imgs;

                ((RemoteDataManager) appRuntime.getManager(3))
                    .postCourseScene(planId, solutionId, courseId, info);
            } else {
                // A failed upload ends the submission here, so the scene post is never attempted.
                ToastUtil.showToast(CourseSceneCreateActivity.this, R.string.commit_fail);
                dismissProgress();
                submitting = false;
            }
        }

        @Override
        public void respPostCourseScene(boolean success, ApiResponse<UserStudyStats> resp) {
            // The ids and text come back in the response extras rather than from this screen's
            // fields, which lets matchesScene tell whether this response belongs to this screen.
            long planId = resp.extras.getLong("planId", 0L);
            long solutionId = resp.extras.getLong("solutionId", 0L);
            long courseId = resp.extras.getLong("courseId", 0L);
            String content = resp.extras.getString("content", "");
            // Progress and the submitting flag are cleared before the id check, so even a response
            // for other ids ends the busy state.
            dismissProgress();
            submitting = false;
            if (!matchesScene(planId, courseId, solutionId)) {
                return;
            }

            if (success) {
                UserStudyStats data = resp.data;
                if (data != null) {
                    // The screen closes only on success with non-null data; success with null data
                    // shows the failure toast instead.
                    finish();
                }
                else {
                    ToastUtil.showToast(CourseSceneCreateActivity.this, R.string.commit_fail);
                }
            }
            else {
                // Status and error body are read from extras, defaulting to 0 and an empty string
                // when absent.
                int statusCode = resp.extras.getInt("statusCode", 0);
                String errorData = resp.extras.getString("errorData", "");

                if (statusCode == 400) {
                    //敏感词处理
                    if (errorData != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(errorData);
                            int errCode = jsonObject.optInt("errorCode", 0);
                            // Only status 400 with errorCode 10 and a non-empty data array is
                            // handled; any other 400 body produces no message at all.
                            if (errCode == 10) {
                                JSONArray array = jsonObject.optJSONArray("data");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i ++) {
                                        String str = array.optString(i, "");
                                        // Each listed word is replaced by stars of equal length in
                                        // the posted text, e.g. "a bad day" with data ["bad"]
                                        // becomes "a *** day", which is then written back into the
                                        // edit box.
                                        content = content.replace(str, maskWithStars(str));
                                    }

                                    contentEdit.setText(content);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    ToastUtil.showToast(CourseSceneCreateActivity.this, R.string.commit_fail);
                }
            }
        }
    };

    /**
     * Builds one '*' per character of input, so a three-letter word gives "***" and an empty
     * string gives an empty result.
     */
    private String maskWithStars(String input){
        StringBuilder sb = new StringBuilder("");
        for (int i =0; i< input.length(); i ++){
            sb.append("*");
        }
        return sb.toString();
    }

    /**
     * True only when all three ids equal this screen's fields.
     */
    private boolean matchesScene(long pid, long cid, long sid) {
        return this.planId == pid && this.courseId == cid && this.solutionId == sid;
    }

    /**
     * Handles the RxPermissions answer for READ_EXTERNAL_STORAGE: granted opens the picker; denied
     * shows a toast when Android says a rationale should be shown, otherwise a dialog with the
     * storage tips.
     */
    private void onStoragePermissionResult(Boolean aBoolean) throws Throwable {
        if (aBoolean) {
            closeInputMethod(this);
            getLocalImage();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ToastUtil.showToast(currentActivity, R.string.toast_permission_storage);
            } else {
                MessageDialog.showMessage(currentActivity, currentActivity.getString(R.string.dlg_title),
                        currentActivity.getString(R.string.permission_storage_tips), currentActivity.getString(R.string.okay));
            }
        }
    }

    /**
     * Same pattern as the storage handler, but a grant opens the camera and keeps the returned
     * file in photoFile.
     */
    private void onCameraPermissionResult(Boolean aBoolean) throws Throwable {
        if (aBoolean) {
            closeInputMethod(this);
            photoFile = CameraUtil
                    .startCamera(currentActivity);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.CAMERA)) {
                ToastUtil.showToast(currentActivity, R.string.toast_permission_camera);
            } else {
                MessageDialog.showMessage(currentActivity, currentActivity.getString(R.string.dlg_title),
                        currentActivity.getString(R.string.permission_camera_tips), currentActivity.getString(R.string.okay));
            }
        }
    }

    /**
     * Does nothing while submitting; otherwise hides the keyboard and finishes 500 ms later on the
     * UI handler.
     */
    private void finishIfIdle() {
        if (!submitting) {
            closeInputMethod(this);
            ThreadPool.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    /**
     * cameraRequested is set first so that a later callBackPerFun re-enters this method.
     */
    private void requestCameraAndTakePhoto() {
        cameraRequested = true;
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        // A true result from requestPermissionsWithNotice ends this call here; the flow can resume
        // through callBackPerFun.
        if (!PermissionUtil.requestPermissionsWithNotice(CourseSceneCreateActivity.this, permissions, this)) {
            // With the camera permission missing, RxPermissions asks for it and
            // onCameraPermissionResult handles the answer; with it granted, the camera starts at
            // once.
            if (!PermissionUtils.hasCameraPermission()){
                new RxPermissions(currentActivity)
                        .request( Manifest.permission.CAMERA)
                        .subscribe(aBoolean -> {
                            onCameraPermissionResult(aBoolean);
                        });
            }else {
                closeInputMethod(this);
                photoFile = CameraUtil
                        .startCamera(currentActivity);
            }
        }
    }

    private void initView() {
        setTitle(R.string.scene_record);

        // Configures title bar item 2 as the send action.
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.send);
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // Returning true in every branch marks the click as handled even when nothing is
                // sent.
                if (submitting) {
                    return true;
                }
                closeInputMethod(CourseSceneCreateActivity.this);
                Set<Uri> uris = imageLayout.getSelectedImages();
                // At least one image is required; text alone is never submitted.
                if (uris == null || uris.size() == 0) {
                    ToastUtil.showToast(CourseSceneCreateActivity.this, getString(R.string.scene_submit_at_least_one_pic));
                }
                else {
                    submitting = true;
                    showProgress();
                    ((RemoteDataManager) appRuntime.getManager(3))
                            .uploadImages(uris);
                }
                return true;
            }
        });

        contentEdit = (EditText) findViewById(R.id.et_content);

        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitting) {
                    return;
                }

                requestCameraAndTakePhoto();
            }
        });

        findViewById(R.id.choose_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitting) {
                    return;
                }

                chooseLocalImage();
            }
        });

        imageLayout = (DynImageLayout) findViewById(R.id.dil_image);

        // Images passed through launch are shown at start; a null or empty list leaves the layout
        // as it is.
        ArrayList<String> imagelist = getIntent().getStringArrayListExtra("images");
        if (imagelist != null && imagelist.size() > 0) {
            imageLayout.setImagePaths(imagelist);
        }

        // Registering here ties observer lifetime to the view setup; onDestroy undoes it.
        appRuntime.registerObserver(sceneCallback);
    }

    /**
     * A null context starts nothing; the extra keys here must match those read in onResolveIntent
     * and initView.
     */
    public static void launch(Activity context, ArrayList<String> paths, long courseId,
                              long solutionId, long planId) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, CourseSceneCreateActivity.class);
        intent.putStringArrayListExtra("images", paths);
        intent.putExtra("scene_course_id", courseId);
        intent.putExtra("scene_plan_id", planId);
        intent.putExtra("scene_solution_id", solutionId);
        context.startActivity(intent);
    }

    /**
     * Asks for write and read storage through the notice helper, but the RxPermissions request
     * below covers only read.
     */
    private void chooseLocalImage() {
        cameraRequested = false;
        List<String>permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (PermissionUtil.requestPermissionsWithNotice(CourseSceneCreateActivity.this, permissions, this)) {
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(currentActivity);
        if (!PermissionUtils.hasStoragePermissions()) {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        onStoragePermissionResult(aBoolean);
                    });
        } else {
            closeInputMethod(this);
            getLocalImage();
        }
    }

    /**
     * Called back through PermissionCallback; repeats whichever flow cameraRequested records.
     */
    @Override
    public void callBackPerFun() {
        if (cameraRequested) {
            requestCameraAndTakePhoto();
        } else {
            chooseLocalImage();
        }
    }

    /**
     * Returns false only on the storage-space check; it returns true even when opening the picker
     * fails and the error toast is shown.
     */
    public boolean getLocalImage() {
        // A true result from this check leads to the no-space toast and stops before the picker
        // opens.
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, true)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }

        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
        try {
            Set<Uri> uris = imageLayout.getSelectedImages();
            // Passes the path of each selected Uri so the picker gets the images already shown.
            ArrayList<String> paths = new ArrayList<String>();
            for (Uri uri : uris) {
                paths.add(uri.getPath());
            }
            PhotoClassifyActivity.launch(this, paths, SELECT_PHOTO_REQUEST, 9);

        } catch (Exception ex) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK does any work; cancelled or other result codes leave the images
        // unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SELECT_PHOTO_REQUEST:
                        if (data != null) {
                            ArrayList<String> imagelist = data.getStringArrayListExtra("image_urls");
                            if (imagelist != null)
                                imageLayout.setImagePaths(imagelist);
                        }
                        break;
                    case 21043:
                        // A missing photoFile or file ends handling here.
                        if (photoFile == null || !photoFile.exists()) {
                            return;
                        }

                        // An empty file is deleted and not shown; a non-empty one is replaced by
                        // the scaled and rotated file, which becomes photoFile and is added to the
                        // layout.
                        if (photoFile.length() > 0) {
                            try {
                                photoFile = ImageUtil.scaleAndRotateImage(this, photoFile);
                                imageLayout.addImagePath(photoFile.getAbsolutePath());
                            } catch (IOException e) {
                                // On an IOException nothing is added, so the layout keeps its
                                // previous images.
                                e.printStackTrace();
                            }
                        } else {
                            photoFile.delete();
                        }
                        break;
                }
            case RESULT_CANCELED:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a submission is running.
        finishIfIdle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_scene_create);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters sceneCallback so responses arriving after destruction do not reach this
        // Activity.
        appRuntime.unregisterObserver(sceneCallback);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);

        // Missing extras default to 0, and responses are then matched against 0.
        this.courseId = intent.getLongExtra("scene_course_id", 0);
        this.planId = intent.getLongExtra("scene_plan_id", 0);
        this.solutionId = intent.getLongExtra("scene_solution_id", 0);
    }
}
