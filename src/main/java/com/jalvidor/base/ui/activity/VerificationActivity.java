/*
 * Face capture screen: it runs a camera preview, takes a photo after a three-step countdown, asks
 * the user to confirm it and sends the confirmed photo to the face detection API. Control passes
 * from onClick to startCountdown and then takePhoto, on to PhotoCaptureListener and its dialog
 * listeners, and from there back into uploadFace. The fields those classes touch (avatarView,
 * takePhotoButton, isUploading, ownFaceDialog, isDestroyed) are package-visible and shared with
 * them. A result with exactly one face stores its token and opens IdentityVerificationActivity,
 * passing exam parameters when they were given.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.camera.AutoFitTextureView;
import com.jalvidor.base.camera.cameralibary.view.CameraView;
import com.jalvidor.base.common.entity.FaceDetectResult;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.common.entity.PostConfigEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import app.camera.CameraManager;

import app.runtime.ApiResponse;

import faceapi.FaceApi;

import app.helper.BlockingDialog;
import app.helper.MessageDialog;

/**
 * 人脸采集界面.
 *
 * @ClassName VerificationActivity
 */
public class VerificationActivity extends TitlebarActivity implements View.OnClickListener {

    private CameraView cameraView;
    private CameraView previewCameraView;
    private TextView nameView;
    SimpleDraweeView avatarView;
    private TextView countdownView;
    TextView takePhotoButton;

    /**
     * Task of the running countdown, kept so onPause and onDestroy can cancel it.
     */
    TimerTask countdownTask;
    private int countdown;
    /**
     * Set by the confirm listener and cleared by the cancel listener and the upload callbacks;
     * PhotoCaptureListener checks it before resetting the button.
     */
    boolean isUploading = false;

    private UserInfo2 currentUser;
    MessageDialog cameraPermissionDialog;
    /**
     * Rebuilt for every captured photo by PhotoCaptureListener and null until the first shot,
     * which is why onKeyDown checks it for null.
     */
    BlockingDialog ownFaceDialog;

    // 人脸采集校验
    private FaceEnConfig faceAuthInfo;
    private boolean isHistory;
    private String examId;
    private String planId, solutionId, recordId;
    /**
     * Defaults to 3, is overwritten from the "type" extra in onCreate and is passed on to
     * IdentityVerificationActivity.
     */
    private int type = 3;
    /**
     * Set in onDestroy and cleared in onResume; while it is true, a countdown tick skips taking a
     * photo and the capture callback skips showing its dialog.
     */
    boolean isDestroyed = false;

    /**
     * Microphone, camera and storage-read must all be granted, or the settings dialog is shown.
     * cameraPermissionDialog is created in initView, so this must run after it, as onCreate does.
     */
    private void checkCameraPermissions() {

        int micPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int readExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (micPermission != PackageManager.PERMISSION_GRANTED || cameraPermission != PackageManager.PERMISSION_GRANTED || readExternalStorage != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionDialog.show();
        }
    }

    /**
     * The timer's first run comes after a delay of countdown milliseconds and then repeats every
     * second, each run posted to the UI thread. Starting at 3, the runs show 3, 2 and 1, and the
     * fourth run, at 0, hides the label, takes the photo and cancels the timer, unless the
     * activity is marked destroyed.
     */
    private void startCountdown() {
        final Timer timer = new Timer();
        timer.schedule(countdownTask = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (countdown <= 0) {
                            countdownView.setVisibility(View.INVISIBLE);
                            if (isDestroyed) {
                                return;
                            }
                            takePhoto();
                            timer.cancel();
                        } else {
                            countdownView.setText(countdown + "");
                            countdown--;
                        }
                    }
                });
            }
        }, countdown, 1000);

    }

    private void takePhoto() {
        // A shot needs a running preview; without one nothing is captured.
        if (!CameraManager.getInstance().isPreviewing()) {
            return;
        }
        // Each shot gets a new file in the app's external files directory, named by the current
        // time in milliseconds plus ".jpg".
        File photoFile = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
        CameraManager.getInstance().takePicture(new PhotoCaptureListener(this, photoFile));
    }

    private void initView() {
        cameraView = (CameraView) findViewById(R.id.cv);
        previewCameraView = (CameraView) findViewById(R.id.cv1);
        nameView = (TextView) findViewById(R.id.tv_name);
        AutoFitTextureView textView = (AutoFitTextureView) findViewById(R.id.tv_textview);
        takePhotoButton = (TextView) findViewById(R.id.tv_take_photo);
        countdownView = (TextView) findViewById(R.id.tv_time);
        // 用户头像
        avatarView = (SimpleDraweeView) findViewById(R.id.civ_user);
        // 添加点击事件
        takePhotoButton.setOnClickListener(this);
        takePhotoButton.setClickable(true);

        nameView.setText(currentUser.person_name);

        // 设置圆角
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(previewCameraView.getLayoutParams());
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(cameraView.getLayoutParams());
        // The radius is half of each view's layout height, so a view 400 pixels tall gets a radius
        // of 200 and a fully round outline; refreshOutline applies the new radius.
        final float rPreview = layoutParams.height;
        final float radiusCamera = layoutParams1.height;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraView.setRadius((int) (radiusCamera / 2));
                previewCameraView.setRadius((int) (rPreview / 2));
                cameraView.refreshOutline();
                previewCameraView.refreshOutline();
            }
        });

        // The dialog's button opens the system application settings; checkCameraPermissions,
        // onResume and onClick show this dialog.
        cameraPermissionDialog = MessageDialog.createWithFlags(currentActivity, currentActivity.getString(R.string.can_not_use_camera), currentActivity.getString(R.string.camera_perssmion_setting), currentActivity.getString(R.string.setting), new MessageDialog.ButtonClickListener() {

            @Override
            public void onClick(MessageDialog dialog, View v) {
                currentActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
            }

        }, true, false);
    }

    /**
     * Launch without exam parameters: planId stays null, so a successful capture uses the shorter
     * IdentityVerificationActivity launcher.
     */
    public static void launcher(Activity activity, int type) {
        Intent intent = new Intent(activity, VerificationActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_verification);
        setTitle(R.string.face_collection);

        isHistory = getIntent().getBooleanExtra("is_history", false);
        planId = getIntent().getStringExtra("plan_id");
        examId = getIntent().getStringExtra("exam_id");
        solutionId = getIntent().getStringExtra("solution_id");
        recordId = getIntent().getStringExtra("record_id");
        type = getIntent().getIntExtra("type", 3);
        // currentUser must be loaded before initView, which reads its person_name.
        currentUser = UserInfo2.getInstance(this);
        initView();
        checkCameraPermissions();
        // 人脸信息注册
        appRuntime.registerObserver(faceListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is removed and the countdown task cancelled so no response or later tick
        // acts on this screen; isDestroyed also stops a tick that is already posted to the UI
        // thread.
        appRuntime.unregisterObserver(faceListener);
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        isDestroyed = true;
        cameraView.stopPreview(currentActivity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While the confirmation dialog is showing, back is consumed and the dialog stays
                // up, so the photo has to be confirmed or cancelled; otherwise the activity
                // finishes.
                if (ownFaceDialog != null && ownFaceDialog.isShowing()) {
                    ownFaceDialog.show();
                    return true;
                }
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels a running countdown, stops the preview, hides the countdown
        // label and re-enables the button, so the screen is idle when the user returns.
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (cameraView.isPreviewing()) {
            cameraView.stopPreview(currentActivity);
            FLog.d("人脸采集", "onPause");
        }
        countdownView.setVisibility(View.GONE);
        takePhotoButton.setClickable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the camera permission is checked again here; this also runs when the user comes
        // back from the settings screen opened by the permission dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (cameraPermissionDialog != null && !cameraPermissionDialog.isShowing()) {
                cameraPermissionDialog.show();
            }
            FLog.d("人脸采集", "11111");
        } else { // 获取人脸信息
            faceAuthInfo = FaceEnConfig.getInstance(this);
            // When the stored key or secret is empty, the face config is requested from the remote
            // manager; faceListener replaces faceAuthInfo when a successful config response
            // arrives.
            if (TextUtils.isEmpty(faceAuthInfo.getApp_key()) || TextUtils.isEmpty(faceAuthInfo.getApp_secret())) {
                ((RemoteDataManager) appRuntime.getManager(3)).loadFaceEn();
            }
            FLog.d("人脸采集", "2222");
            // The camera view is hidden and shown again 100 ms later, when the preview is started
            // if it isn't already running.
            cameraView.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    cameraView.setVisibility(View.VISIBLE);
                    if (!cameraView.isPreviewing()) {
                        cameraView.startPreview(currentActivity);
                    }
                }
            }, 100);

            if (cameraPermissionDialog != null && cameraPermissionDialog.isShowing()) {
                cameraPermissionDialog.dismiss();
            }
            takePhotoButton.setClickable(true);
            isDestroyed = false;
        }
    }

    /**
     * 携带考试参数启动人脸采集.
     */
    public static void launcher(BaseActivity activity, String planId, String solutionId, String examId, String recordId, boolean isHistory, int type) {
        Intent intent = new Intent(activity, VerificationActivity.class);
        intent.putExtra("exam_id", examId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("record_id", recordId);
        intent.putExtra("is_history", isHistory);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Needs faceAuthInfo, which onResume sets only once the camera permission is granted; the key
     * and secret it holds are sent to the detection call with the photo file.
     */
    final void uploadFace(final File photoFile) {
        // 上传到云端
        FaceApi.detectFace(faceAuthInfo.getApp_key(), faceAuthInfo.getApp_secret(), photoFile, new FaceApi.FaceApiCallback() {

            @Override
            public void onSuccess(String result) {
                FaceDetectResult detectResult = GsonUtil.fromJson(result, FaceDetectResult.class);
                isUploading = false;
                dismissProgress();
                // Anything but exactly one face counts as a failure: more than one shows the face
                // count in a toast, while a null result, a missing list or an empty list shows the
                // no-face toast; both reset the button and hide the preview.
                if (detectResult == null || detectResult.getFaces() == null || detectResult.getFaces().isEmpty() || detectResult.getFaces().size() != 1) {
                    if (detectResult != null && detectResult.getFaces() != null && detectResult.getFaces().size() > 1) { // 该照片识别出多个人脸
                        dismissProgress();
                        avatarView.setVisibility(View.INVISIBLE);
                        takePhotoButton.setClickable(true);
                        ToastUtil.showLongToast(currentActivity, getString(R.string.face_recognition_muilt_people, detectResult.getFaces().size()));
                        takePhotoButton.setText(R.string.face_collection_again);
                    } else {
                        dismissProgress();
                        takePhotoButton.setText(R.string.face_collection_again);
                        takePhotoButton.setClickable(true);
                        avatarView.setVisibility(View.INVISIBLE); // 隐藏头像
                        // 该照片无人脸
                        ToastUtil.showLongToast(currentActivity, R.string.face_collection_no_face);
                    }
                } else {
                    // With one face, its token is saved in the stored face config and passed on,
                    // along with the exam parameters only when planId was given.
                    faceAuthInfo.setFace_token(detectResult.getFaces().get(0).getFace_token());
                    FaceEnConfig.updatefaceEv(faceAuthInfo); // 更新人脸信息
                    ToastUtil.showLongToast(currentActivity, R.string.face_collection_success);
                    // 是否携带考试计划参数
                    if (planId != null) {
                        IdentityVerificationActivity.launcher(VerificationActivity.this, planId, solutionId, examId, recordId, isHistory, detectResult.getFaces().get(0).getFace_token(), type);
                        finish();
                    } else {
                        IdentityVerificationActivity.launcher(VerificationActivity.this, detectResult.getFaces().get(0).getFace_token(), type);
                        finish();
                    }

                }

            }

            @Override
            public void onError(String errorCode) {
                isUploading = false;
                dismissProgress();
                avatarView.setVisibility(View.INVISIBLE); // 隐藏头像
                takePhotoButton.setClickable(true);
                // Error codes are matched as strings: "401", "403" and "500" each get their own
                // message, "timeout" and "error" share a retry message, and any other code gets
                // the general failure message.
                if (errorCode.equals("401")) {
                    ToastUtil.showLongToast(currentActivity, R.string.face_error_401);
                } else if (errorCode.equals("403")) {
                    ToastUtil.showLongToast(currentActivity, R.string.face_error_403);
                } else if (errorCode.equals("500")) {
                    ToastUtil.showLongToast(currentActivity, R.string.face_error_500);
                } else if (errorCode.equals("timeout")) {
                    ToastUtil.showToast(currentActivity, R.string.net_gardanex_retry);
                } else if (errorCode.equals("error")) {
                    ToastUtil.showToast(currentActivity, R.string.net_gardanex_retry);
                } else {
                    ToastUtil.showLongToast(currentActivity, R.string.face_collection_faile);
                }
                takePhotoButton.setText(R.string.face_collection_again);
            }

        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_take_photo) {
            // Rapid repeated taps are ignored through isFastDoubleClick, and the button is made
            // unclickable while the countdown runs.
            if (isFastDoubleClick()) {
                return;
            }
            if (CameraManager.getInstance().isPreviewing()) {
                takePhotoButton.setClickable(false);
                countdownView.setVisibility(View.VISIBLE);
                countdown = 3;
                startCountdown();
            } else {
                // Without a running preview, the permission dialog is shown instead, since the
                // camera can't be used.
                cameraPermissionDialog.show();
            }
        }
    }

    /**
     * On a successful face config response, the config is stored and becomes faceAuthInfo, which
     * supplies the key and secret that uploadFace uses; tenant info responses are ignored.
     */
    private ApiResponseRouter faceListener = new ApiResponseRouter() {

        @Override
        public void respUserFaceGet(boolean isSuccess, ApiResponse<FaceEnConfig> result) {
            if (isSuccess) {
                FaceEnConfig face = result.data;
                FaceEnConfig.updatefaceEv(face);
                faceAuthInfo = face;
                face.toString();
            }
        }

        @Override
        public void respTenantInfo(boolean isSuccess, ApiResponse<PostConfigEn> result) {
        }
    };

}
