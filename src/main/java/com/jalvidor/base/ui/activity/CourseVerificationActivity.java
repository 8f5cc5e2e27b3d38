/*
 * Runs a face-capture screen: after the permission checks, a camera preview shows, a tap starts a
 * three-second countdown that takes a photo, and the user confirms it in a dialog before it is
 * sent to FaceApi for face detection. faceConfig holds the key and secret used for detection; it
 * is read from FaceEnConfig in onResume and replaced when faceCallback receives a fresh config.
 * The flags isUploading and isDestroyed and the clickable state of takePhotoButton are shared by
 * the countdown, the photo callback, the dialog listeners and the upload callbacks. These keep a
 * second capture from starting and stop work after the screen is destroyed. When exactly one face
 * is detected, its token is saved and the screen hands off to CourseValidationActivity and
 * finishes.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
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

import app.camera.CameraManager;
import app.camera.ImageUtils;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.camera.AutoFitTextureView;
import com.jalvidor.base.camera.cameralibary.view.CameraView;
import com.jalvidor.base.common.entity.FaceDetectResult;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.common.entity.PostConfigEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import faceapi.FaceApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.runtime.ApiResponse;

import app.helper.BlockingDialog;
import app.helper.MessageDialog;
import app.helper.PermissionCallback;
import app.helper.PermissionUtil;

public class CourseVerificationActivity extends TitlebarActivity implements View.OnClickListener, PermissionCallback {

    SimpleDraweeView userAvatar;
    TextView takePhotoButton;

    /**
     * True from the moment the user confirms the photo until the detection request reports back;
     * onPicture reads it to decide whether to reset the capture controls.
     */
    boolean isUploading = false;
    private TextView nameText;
    private TextView countdownText;
    private UserInfo2 currentUser;
    /**
     * Defaults to 3, the same default onCreate uses when the intent carries no "type" extra; it is
     * passed on only in the launch branch where planId is null.
     */
    private int verifyType = 3;

    private FaceEnConfig faceConfig;
    BlockingDialog faceConfirmDialog;

    boolean isDestroyed = false;
    MessageDialog cameraPermissionDialog;
    private CameraView cv;
    private CameraView cv1;
    /**
     * Seconds still to show in the countdown; onClick sets it to 3 and each timer tick decrements
     * it until it reaches zero.
     */
    private int countdownSeconds;
    TimerTask countdownTask;
    private boolean permissionDialogShown;

    private boolean isHistory;
    private String planId;
    private String examId;
    private String solutionId;
    private String nodeId;

    /**
     * Receives the face config loaded by RemoteDataManager.loadFaceEn() in onResume; on success it
     * persists the config and replaces faceConfig, so later uploads use the new key and secret.
     */
    private ApiResponseRouter faceCallback = new ApiResponseRouter() {
        @Override
        public void respUserFaceGet(boolean isSuc, ApiResponse<FaceEnConfig> response) {
            if (isSuc) {
                FaceEnConfig data = response.data;
                FaceEnConfig.updatefaceEv(data);
                faceConfig = data;
                faceConfig.toString();
            }
        }

        @Override
        public void respTenantInfo(boolean isSuc, ApiResponse<PostConfigEn> response) {

        }
    };

    /**
     * Called from onCreate and again through callBackPerFun; it stops at the first check when
     * requestPermissionsWithNotice returns true, and otherwise shows the settings dialog if any of
     * the three permissions is still denied.
     */
    private void checkPermissions() {
        /***是否有相关权限***/
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (PermissionUtil.requestPermissionsWithNotice(this, permissions, this)) {
            return;
        }
        int audioResult = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int cameraResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int readResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // All three of audio, camera and storage must be granted; one denial is enough to show the
        // dialog.
        if (!(audioResult == PackageManager.PERMISSION_GRANTED && cameraResult == PackageManager.PERMISSION_GRANTED && readResult
                == PackageManager.PERMISSION_GRANTED)) {
            permissionDialogShown = true;
            cameraPermissionDialog.show();
        }
    }


    /**
     * Starts a timer whose task runs every 1000 ms on the UI thread; with countdownSeconds at 3
     * the ticks show 3, 2 and 1, and the fourth tick hides the text and takes the photo, about
     * three seconds after the tap.
     */
    private void startCountdown() {
        final Timer timer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (countdownSeconds <= 0) {
                            countdownText.setVisibility(View.INVISIBLE);
                            // A tick that arrives after onDestroy hides the text but skips the
                            // capture, and the timer is not cancelled on this path.
                            if (isDestroyed) {
                                return;
                            }
                            takePhoto();
                            timer.cancel();
                        } else {
                            countdownText.setText(countdownSeconds + "");
                            countdownSeconds--;
                        }
                    }
                });
            }
        };
        // The first tick starts after countdownSeconds milliseconds, so the first number appears
        // almost at once, and the timer repeats every second after that.
        timer.schedule(countdownTask, countdownSeconds, 1000);
    }

    /**
     * @desc: 拍照
     */
    private void takePhoto() {
        //把文件保存到app关联目录，读写不需要sd卡权限
        if (!CameraManager.getInstance().isPreviewing()) {
            // Without an active preview there is nothing to capture, so the countdown ends without
            // a photo and the button stays unclickable until onPause or onResume re-enables it.
            return;
        }
        // A timestamp in milliseconds gives each capture its own file name inside the app's
        // external files directory.
        File pictureFile = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
        CameraManager.getInstance().takePicture(new PhotoCaptureCallback(this, pictureFile));
    }

    /**
     * Must run after currentUser is loaded, because it writes the user's name into nameText, and
     * before checkPermissions, which shows the cameraPermissionDialog created here.
     */
    private void initView() {
        AutoFitTextureView textureView = (AutoFitTextureView) findViewById(R.id.tv_textview);
        cv = (CameraView) findViewById(R.id.cv);
        cv1 = (CameraView) findViewById(R.id.cv1);
        takePhotoButton = findViewById(R.id.tv_take_photo);
        countdownText = findViewById(R.id.tv_time);
        userAvatar = findViewById(R.id.civ_user);

        //拍照事件
        takePhotoButton.setOnClickListener(this);
        takePhotoButton.setClickable(true);
        nameText = findViewById(R.id.tv_name);
        nameText.setText(currentUser.person_name);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cv1.getLayoutParams());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(cv.getLayoutParams());

        // Each corner radius is half of the view's layout-param height, giving the preview a pill
        // or circle shape; for example, a height of 200 px gives a radius of 100.
        final float cvHeight = params1.height;
        final float height = params.height;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cv.setRadius((int) (cvHeight / 2));
                cv1.setRadius((int) (height / 2));
                cv.refreshOutline();
                cv1.refreshOutline();
            }
        });

        // This dialog serves both as the missing-permission notice and as the response to a tap
        // when the camera is not previewing; its button opens the system settings so the user can
        // grant access.
        cameraPermissionDialog = MessageDialog.createWithFlags(currentActivity, currentActivity.getString(R.string.can_not_use_camera),
                currentActivity.getString(R.string.camera_perssmion_setting), currentActivity.getString(R.string.setting), new MessageDialog.ButtonClickListener() {

                    @Override
                    public void onClick(MessageDialog dialog, View view) {
                        currentActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                    }
                }, true, false);
    }

    /**
     * Receives the captured bitmap, writes it to the chosen file, previews it in userAvatar and
     * asks the user to confirm before uploading.
     */
    class PhotoCaptureCallback implements CameraManager.PictureListener {
        private final CourseVerificationActivity verification;
        private final File file;

        PhotoCaptureCallback(CourseVerificationActivity verificationActivity, File pictureFile) {
            this.verification = verificationActivity;
            this.file = pictureFile;
        }

        @Override
        public void onPicture(Bitmap bitmap) {
            ImageUtils.getInstance().saveBitmap(bitmap, String.valueOf(file));
            Uri uri = CameraManager.getInstance().getUriFromFile(verification, file);
            userAvatar.setVisibility(View.VISIBLE);
            userAvatar.setImageURI(uri);
            // The dialog cannot be dismissed by touch or cancel, so the user has to pick confirm
            // or cancel.
            faceConfirmDialog = BlockingDialog.createBlocking(verification.currentActivity, verification.getString(R.string.face_collection_own),
                    verification.getString(R.string.face_collection_own_tips),
                    verification.getString(R.string.face_collection_own_ok), this.new ConfirmClickListener(), verification.currentActivity
                            .getResources
                                    ().getString(R.string.cancel), this.new CancelClickListener(), false, false);
            faceConfirmDialog.setCancelable(false);
            faceConfirmDialog.setCanceledOnTouchOutside(false);
            faceConfirmDialog.setOnKeyListener(this.new DialogKeyListener());
            if (!isDestroyed) {
                faceConfirmDialog.show();
            }
            // If the dialog did not appear because the activity was destroyed and no upload is
            // running, the capture controls are reset so the user can try again.
            if (!faceConfirmDialog.isShowing() && !isUploading) {
                takePhotoButton.setClickable(true);
                userAvatar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Discards the photo: it hides the preview and lets the user start a new countdown.
         */
        class CancelClickListener implements BlockingDialog.ButtonClickListener {
            @Override
            public void onClick(BlockingDialog dialog, View view) {
                isUploading = false;
                takePhotoButton.setClickable(true);
                userAvatar.setVisibility(View.INVISIBLE);
            }
        }

        class DialogKeyListener implements DialogInterface.OnKeyListener {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && !faceConfirmDialog.isShowing()) {
                    faceConfirmDialog.show();
                }
                // Returning false leaves the back key to the dialog's own handling, which does
                // nothing because the dialog is not cancelable.
                return false;
            }
        }

        class ConfirmClickListener implements BlockingDialog.ButtonClickListener {
            @Override
            public void onClick(BlockingDialog dialog, View view) {
                // The button stays disabled and the progress indicator stays visible until
                // uploadFace's callback resets them or the network check below fails.
                isUploading = true;
                showProgress("");
                takePhotoButton.setClickable(false);
                if (!NetworkUtil.isNetworkConnected(verification.currentActivity)) {
                    dismissProgress();
                    userAvatar.setVisibility(View.INVISIBLE);
                    takePhotoButton.setClickable(true);
                    ToastUtil.showToast(verification.currentActivity, R.string.error_network);
                    return;
                }
                //上传图片
                uploadFace(file);
            }
        }
    }

    /**
     * 上传图片
     */
    final void uploadFace(File file) {
        // Depends on faceConfig having been set, which happens in onResume only when camera
        // permission is granted; on success the JSON result is parsed into FaceDetectResult.
        FaceApi.detectFace(faceConfig.getApp_key(), faceConfig.getApp_secret(), file, new FaceApi.FaceApiCallback() {
            @Override
            public void onSuccess(String result) {
                FaceDetectResult faceResult = GsonUtil.fromJson(result, FaceDetectResult.class);
                isUploading = false;
                dismissProgress();
                // Only a result with exactly one face counts as success; two or more faces show
                // the count in a toast, and a null result or an empty list shows the no-face
                // message.
                if (faceResult != null && faceResult.getFaces() != null && !faceResult.getFaces().isEmpty() && faceResult.getFaces().size() ==
                        1) {
                    faceConfig.setFace_token(faceResult.getFaces().get(0).getFace_token());//保存token
                    FaceEnConfig.updatefaceEv(faceConfig);
                    ToastUtil.showLongToast(currentActivity, R.string.face_collection_success);
                    // A non-null planId means the screen was opened with the full set of course
                    // extras, so those are passed on with the token; otherwise only the token and
                    // verifyType are passed.
                    if (planId != null) {
                        CourseValidationActivity.launcher(CourseVerificationActivity.this, planId, solutionId, examId, nodeId, isHistory,
                                faceResult
                                        .getFaces().get(0).getFace_token());
                        finish();
                    } else {
                        CourseValidationActivity.launcher(CourseVerificationActivity.this, faceResult.getFaces().get(0).getFace_token(),
                                verifyType);
                        finish();
                    }
                } else if (faceResult != null && faceResult.getFaces() != null && faceResult.getFaces().size() > 1) {
                    dismissProgress();
                    userAvatar.setVisibility(View.INVISIBLE);
                    takePhotoButton.setClickable(true);
                    ToastUtil.showLongToast(currentActivity, getString(R.string.face_recognition_muilt_people, faceResult.getFaces().size()));
                    takePhotoButton.setText(R.string.face_collection_again);
                } else {//一张脸也没有识别出来
                    dismissProgress();
                    takePhotoButton.setText(R.string.face_collection_again);
                    takePhotoButton.setClickable(true);
                    userAvatar.setVisibility(View.INVISIBLE);
                    ToastUtil.showLongToast(currentActivity, R.string.face_collection_no_face);
                }
            }

            @Override
            public void onError(String error) {
                isUploading = false;
                dismissProgress();
                userAvatar.setVisibility(View.INVISIBLE);
                takePhotoButton.setClickable(true);
                // The error strings map to messages: "401", "403" and "500" each get their own
                // long toast, "timeout" and "error" share a short retry toast, and anything else
                // gets the generic failure toast.
                if (error.equals("401")) {
                    ToastUtil.showLongToast(currentActivity, R.string.face_error_401);
                } else if (error.equals("403")) {
                    ToastUtil.showLongToast(currentActivity, R.string.face_error_403);
                } else if (error.equals("500")) {
                    ToastUtil.showLongToast(currentActivity, R.string.face_error_500);
                } else if (error.equals("timeout")) {
                    ToastUtil.showToast(currentActivity, R.string.net_gardanex_retry);
                } else if (error.equals("error")) {
                    ToastUtil.showToast(currentActivity, R.string.net_gardanex_retry);
                } else {
                    ToastUtil.showLongToast(currentActivity, R.string.face_collection_faile);
                }
                takePhotoButton.setText(R.string.face_collection_again);
            }
        });
    }


    @Override
    public void callBackPerFun() {
        checkPermissions();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_take_photo:
                if (isFastDoubleClick()) {
                    return;
                }
                // If the camera is not previewing, usually because permission is missing, the
                // settings dialog is shown instead of starting a countdown.
                if (!CameraManager.getInstance().isPreviewing()) {
                    cameraPermissionDialog.show();
                    return;
                }
                // Disabling the button here keeps a second tap from starting a parallel countdown
                // while the first is running.
                takePhotoButton.setClickable(false);
                countdownText.setVisibility(View.VISIBLE);
                countdownSeconds = 3;
                startCountdown();


                break;
        }
    }


    /**
     * Passes the course extras that onCreate reads back under the same keys.
     */
    public static void launcher(BaseActivity context, String planId, String solutionId, String examId, String nodeId, boolean isHistory, int type) {
        Intent intent = new Intent(context, CourseVerificationActivity.class);
        intent.putExtra("exam_id", examId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("node_id", nodeId);
        intent.putExtra("is_history", isHistory);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with no extras, so planId stays null and verifyType falls back to 3.
     */
    public static void launcher(Activity context) {
        Intent intent = new Intent(context, CourseVerificationActivity.class);
        context.startActivity(intent);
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
        nodeId = getIntent().getStringExtra("node_id");
        verifyType = getIntent().getIntExtra("type", 3);
        // currentUser has to be loaded before initView, which reads person_name from it.
        currentUser = UserInfo2.getInstance(this);
        initView();
        checkPermissions();

        appRuntime.registerObserver(faceCallback);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(faceCallback);
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        // Set after the countdown is cancelled so that a tick already queued on the UI thread
        // skips takePhoto and the confirm dialog is not shown.
        isDestroyed = true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the confirm dialog is showing, the back key is consumed and the dialog stays
            // up; otherwise the screen finishes.
            if (faceConfirmDialog == null || !faceConfirmDialog.isShowing()) {
                finish();
            } else {
                faceConfirmDialog.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // permissionDialogShown is cleared on every pause.
        if (permissionDialogShown) {
            permissionDialogShown = false;
        }
        // Stops a countdown that is running so that no photo is taken while the screen is in the
        // background, and re-enables the button for when it returns.
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownText.setVisibility(View.GONE);
        takePhotoButton.setClickable(true);
        cv.stopPreview(currentActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断是否有权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        /**
         *  拉取key
         */
        faceConfig = FaceEnConfig.getInstance(this);
        // An empty key or secret triggers a config request; faceCallback stores the reply in
        // faceConfig when it arrives.
        if (TextUtils.isEmpty(faceConfig.getApp_key()) || TextUtils.isEmpty(faceConfig.getApp_secret())) {//key是空的
            ((RemoteDataManager) appRuntime.getManager(3)).loadFaceEn();
        }

        // The preview view is hidden and shown again 100 ms later, and it starts previewing then
        // only if it is not previewing already.
        cv.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cv.setVisibility(View.VISIBLE);
                if (!cv.isPreviewing()) {
                    cv.startPreview(currentActivity);
                }
            }
        }, 100);
        if (cameraPermissionDialog != null && cameraPermissionDialog.isShowing()) {
            cameraPermissionDialog.dismiss();
        }
        takePhotoButton.setClickable(true);
        // Reset here so that a screen resumed after a pause can take photos and show the confirm
        // dialog again.
        isDestroyed = false;
    }

}
