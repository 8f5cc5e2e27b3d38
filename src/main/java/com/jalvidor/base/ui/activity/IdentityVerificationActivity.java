/*
 * Runs a face check against a stored face token before opening an exam or confirming a newly
 * collected face. Once camera permission is confirmed, onResume starts the camera preview. A tap
 * runs a three-tick countdown, captures a photo to a file and sends it to FaceApi.compareFaces
 * with the stored app key and secret. A confidence of 70 or more either opens the exam web page
 * directly or, for type 3, uploads the photo and sends the first stored-file id to
 * checkFaceStandard; a successful respUserFaceAdd then saves the face config and moves on. Lower
 * scores open a dialog offering another countdown, and isActivityDestroyed plus the preview state
 * guard the capture and the failure dialogs.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Activity;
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

import app.runtime.ApiResponse;
import app.camera.CameraManager;
import app.camera.ImageUtils;
import com.jalvidor.base.camera.cameralibary.view.CameraView;
import com.jalvidor.base.common.entity.FaceDetectResultEntity;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.common.entity.FaceTokenEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import faceapi.FaceApi;
import androidx.core.content.ContextCompat;
import app.remote.ApiResponseRouter;
import app.remote.MomentManager;
import app.remote.MomentResponseObserver;
import app.remote.RemoteDataManager;
import app.helper.BlockingDialog;
import app.helper.MessageDialog;
import app.helper.PermissionCallback;
import app.helper.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class IdentityVerificationActivity extends TitlebarActivity implements View.OnClickListener, PermissionCallback {

    private CameraView faceCamera, previewCamera;
    private TextView takePhotoButton, nameView, countdownView;
    private SimpleDraweeView userAvatar;
    private FaceEnConfig faceInfo;
    private UserInfo2 userInfo;
    private String solutionId, planId, examId;
    private boolean isHistory;
    /**
     * faceToken comes from the launch intent and goes with the comparison, the face-set call and
     * the FaceTokenEn request.
     */
    private String faceToken, recordId;
    TimerTask countdownTask;
    private int verificationType;
    MessageDialog cameraPermissionDialog;
    BlockingDialog verifyFailDialog;
    BlockingDialog courseFailDialog;
    private boolean isVerifying = false; //识别中时屏蔽返回键
    private boolean isActivityDestroyed = false; //activity已销毁
    /**
     * Ticks left before capture; it is written only in startCountdown and in the UI-thread
     * runnables it posts.
     */
    private int countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_identity_verification);
        setTitle(R.string.identify_verification);
        isHistory = getIntent().getBooleanExtra("is_history", false);
        planId = getIntent().getStringExtra("plan_id");
        examId = getIntent().getStringExtra("exam_id");
        solutionId = getIntent().getStringExtra("solution_id");
        recordId = getIntent().getStringExtra("record_id");
        faceToken = getIntent().getStringExtra("face_token");
        // Type 3 selects the upload path after a match and the collect-again option after a
        // mismatch. With any other value, a match goes straight to the exam page.
        verificationType  = getIntent().getIntExtra("type",0);
        faceInfo = FaceEnConfig.getInstance(this);
        userInfo = UserInfo2.getInstance(this);
        initView();
        // uploadListener stays registered from here until onDestroy, while userFaceListener is
        // registered only between onResume and onPause.
        appRuntime.registerObserver(uploadListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityDestroyed = true;
        appRuntime.unregisterObserver(uploadListener);
        // The preview is stopped here as well as in onPause, in case it is still running at
        // destruction.
        if (CameraManager.getInstance().isPreviewing()){
            faceCamera.stopPreview(currentActivity);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false while isVerifying is true keeps the key from reaching the default
        // handling, so back does not close the screen.
        if (isVerifying) return false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(userFaceListener);
        // Cancelling the task drops any pending capture, and the button is re-enabled so a new
        // countdown can start after resume.
        if (countdownTask != null){
            countdownTask.cancel();
        }
        countdownView.setVisibility(View.GONE);
        takePhotoButton.setClickable(true);
        if (CameraManager.getInstance().isPreviewing()){
            faceCamera.stopPreview(currentActivity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(userFaceListener);

        // Without camera permission the method returns early, so no preview starts and the config
        // load and button reset wait for a later resume that finds permission granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            cameraPermissionDialog.show();
            return;
        }
        // The camera view is hidden, then shown again 100 ms later, and preview starts only if it
        // is not already running.
        faceCamera.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                faceCamera.setVisibility(View.VISIBLE);
                if (!faceCamera.isPreviewing()) faceCamera.startPreview(currentActivity);
            }
        }, 100);
        // Key and secret are fetched only when either is empty; compareFaces and createFaceSet
        // both take them.
        if (TextUtils.isEmpty(faceInfo.getApp_key()) || TextUtils.isEmpty(faceInfo.getApp_secret())) {
            ((RemoteDataManager) appRuntime.getManager(3)).loadFaceEn();
        }
        if (cameraPermissionDialog != null && cameraPermissionDialog.isShowing()) {
            cameraPermissionDialog.dismiss();
        }
        takePhotoButton.setClickable(true);
        isActivityDestroyed = false;
    }

    private ApiResponseRouter userFaceListener = new ApiResponseRouter() {

        @Override
        public void respUserFaceAdd(boolean isSuccess, ApiResponse<FaceEnConfig> mResponse) {
            // On success the returned image URL and the current face token are saved into faceInfo
            // before the face set is created. An empty planId, as with the two-argument launcher,
            // leads to RecognitionSuccessActivity; otherwise the exam page opens.
            if (isSuccess) {
                FaceEnConfig data = mResponse.data;
                dismissProgress();
                faceInfo.setImage_url(data.getImage_url());
                faceInfo.setFace_token(faceToken);
                FaceEnConfig.updatefaceEv(faceInfo);
                refreshFaceInfo();

                faceCamera.stopPreview(currentActivity);
                if (TextUtils.isEmpty(planId)) {
                    RecognitionSuccessActivity.launcher(currentActivity);
                } else {
                    ExamWebActivity.launch(IdentityVerificationActivity.this, planId, solutionId, examId, recordId, isHistory, true);
                }

                data.toString();
                finish();
            } else {
                // On failure the UI returns to its pre-capture state so the user can tap again.
                userAvatar.setVisibility(View.INVISIBLE);
                takePhotoButton.setClickable(true);
                dismissProgress();
            }
        }

        @Override
        public void respUserFaceGet(boolean isSuccess, ApiResponse<FaceEnConfig> mResponse) {
            if (isSuccess) {
                FaceEnConfig data = mResponse.data;
                // The fresh config is saved first and then read back through getInstance, so
                // faceInfo holds the stored copy.
                FaceEnConfig.updatefaceEv(data);
                faceInfo = FaceEnConfig.getInstance(currentActivity);
            }
        }
    };

    private void checkPermissions() {
        List<String> checkPermissionList = new ArrayList<>();
        checkPermissionList.add(Manifest.permission.RECORD_AUDIO);
        checkPermissionList.add(Manifest.permission.CAMERA);
        checkPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // When this returns true the check stops here; callBackPerFun calls checkPermissions again
        // later.
        if (PermissionUtil.requestPermissionsWithNotice(this, checkPermissionList, this)) {
            return;
        }
        // If any one of the three permissions is still denied, the settings dialog is shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionDialog.show();
        }
    }

    private MomentResponseObserver uploadListener = new MomentResponseObserver() {
        @Override
        public void onImageUploaded(boolean isSuccess, ApiResponse<List<UploadPhoto>> mResponse) {
            if (isSuccess) {
                // The file_store_id of each uploaded photo is collected, but only the first is
                // sent, together with faceToken, to checkFaceStandard.
                List<UploadPhoto> uploadPhotos = mResponse.data;
                List<Long> ids = new ArrayList<>();
                if (uploadPhotos != null) {
                    for (int i = 0; i < uploadPhotos.size(); i++) {
                        ids.add(uploadPhotos.get(i).file_store_id);
                    }
                    Long new_entity = ids.get(0);
                    RemoteDataManager mCmsManager = ((RemoteDataManager) appRuntime.getManager(3));
                    FaceTokenEn faceTokenEn = new FaceTokenEn();
                    faceTokenEn.setImage_id(new_entity);
                    faceTokenEn.setFace_token(faceToken);
                    mCmsManager.checkFaceStandard(faceTokenEn);
                }
            } else {
                userAvatar.setVisibility(View.INVISIBLE);
                takePhotoButton.setClickable(true);
                dismissProgress();
            }
        }
    };

    private void uploadFace(final File file) {
        faceInfo.toString();
        // The callback passes either a result string to handleFaceResult or an error code string
        // to the branch below.
        FaceApi.compareFaces(faceInfo.getApp_key(), faceInfo.getApp_secret(), faceToken, file, new FaceApi.FaceApiCallback() {
            @Override
            public void onSuccess(String s) {
                handleFaceResult(s, file);
            }

            @Override
            public void onError(String s) {
                dismissProgress();
                userAvatar.setVisibility(View.INVISIBLE);
                countdownView.setVisibility(View.INVISIBLE);
                takePhotoButton.setClickable(true);
                isVerifying = false;
                // 401, 403 and 500 each map to their own message, "timeout" and "error" share the
                // retry message, and any other string shows a long generic failure toast.
                if (s.equals("401")) {
                    ToastUtil.showToast(currentActivity, R.string.face_error_401);
                } else if (s.equals("403")) {
                    ToastUtil.showToast(currentActivity, R.string.face_error_403);
                } else if (s.equals("500")) {
                    ToastUtil.showToast(currentActivity, R.string.face_error_500);
                } else if (s.equals("timeout")) {
                    // 网络超时. 请重试
                    ToastUtil.showToast(currentActivity, R.string.net_gardanex_retry);
                } else if (s.equals("error")) {
                    // 网络出错，请重试
                    ToastUtil.showToast(currentActivity, R.string.net_gardanex_retry);
                } else {
                    ToastUtil.showLongToast(currentActivity, R.string.face_validation_faile_two);
                }
            }
        });
    }

    private void handleFaceResult(String s, final File file) {
        FaceDetectResultEntity resultEntity = GsonUtil.fromJson(s, FaceDetectResultEntity.class);
        userAvatar.setVisibility(View.VISIBLE);
        Uri uri = CameraManager.getInstance().getUriFromFile(this, file);
        Set<Uri> uriSet = new HashSet<>();
        userAvatar.setImageURI(uri);
        isVerifying = false;
        // A confidence of 70 or above counts as a match: a score of 82 passes and a score of 65
        // fails.
        if (resultEntity.getConfidence() >= 70) {
            // For type 3 the face config's type is set to 0 and saved before the captured photo is
            // uploaded.
            if (verificationType == 3){
                faceInfo.setType(0);
                FaceEnConfig.updatefaceEv(faceInfo);
                uriSet.add(uri);
                ((MomentManager) appRuntime.getManager(2)).uploadImages(uriSet);
            } else {
                // Other types stop the preview, open the exam web page with the launch extras and
                // close this screen.
                faceCamera.stopPreview(currentActivity);
                ExamWebActivity.launch(IdentityVerificationActivity.this, planId, solutionId, examId,recordId, isHistory, true);
                finish();
            }
        } else {
            dismissProgress();
            if (verificationType == 3){
                // The type 3 dialog offers another countdown, or a fresh face collection through
                // VerificationActivity, with or without exam extras depending on planId; the
                // record id is passed as an empty string.
                verifyFailDialog = BlockingDialog.createBlocking(currentActivity, null, getString(R.string.face_validation_faile), getString(R.string.face_recognition_again), new BlockingDialog.ButtonClickListener() {
                    @Override
                    public void onClick(BlockingDialog dialog, View v) {
                        countdownView.setVisibility(View.VISIBLE);
                        userAvatar.setVisibility(View.INVISIBLE);
                        startCountdown();
                    }
                }, currentActivity.getResources().getString(R.string.face_collection_again), new BlockingDialog.ButtonClickListener() {
                    @Override
                    public void onClick(BlockingDialog dialog, View v) {
                        if (TextUtils.isEmpty(planId)){
                            VerificationActivity.launcher(currentActivity,verificationType);
                            finish();
                        } else {
                            VerificationActivity.launcher(currentActivity, planId, solutionId, examId, "", isHistory,verificationType);
                            finish();
                        }
                    }
                }, false, false);
                // The dialog is shown only while the activity is alive, since the compare callback
                // may arrive after onDestroy.
                if (!isActivityDestroyed) {
                    verifyFailDialog.show();
                }
            } else {
                // Other types offer another countdown, or a cancel that hides the countdown and
                // photo and re-enables the button.
                courseFailDialog = BlockingDialog.createBlocking(currentActivity, null, getString(R.string.face_validation_faile_course), getString(R.string.face_recognition_again), new BlockingDialog.ButtonClickListener() {
                    @Override
                    public void onClick(BlockingDialog dialog, View v) {
                        countdownView.setVisibility(View.VISIBLE);
                        userAvatar.setVisibility(View.INVISIBLE);
                        startCountdown();
                    }
                }, getString(R.string.cancel), new BlockingDialog.ButtonClickListener() {
                    @Override
                    public void onClick(BlockingDialog dialog, View v) {
                        countdownView.setVisibility(View.INVISIBLE);
                        userAvatar.setVisibility(View.INVISIBLE);
                        takePhotoButton.setClickable(true);
                    }
                }, false, false);
                if (!isActivityDestroyed) {
                    courseFailDialog.show();
                }
            }
        }

    }

    private void startCountdown(){
        // With no running preview no picture can be taken, so the permission dialog is shown
        // instead.
        if (!CameraManager.getInstance().isPreviewing()){
            countdownView.setVisibility(View.INVISIBLE);
            cameraPermissionDialog.show();
            return;
        }
        isVerifying = false;
        // Trace with 3: the first tick runs after 3 ms and shows "3", then "2" and "1" follow one
        // second apart, and the fourth tick, about three seconds in, sees 0 and captures.
        countdown = 3;
        takePhotoButton.setClickable(false);
        countdownView.setVisibility(View.VISIBLE);
        userAvatar.setVisibility(View.INVISIBLE);
        final Timer timer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread; each is posted to the UI thread so
                // countdown and the views are touched only there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (countdown <= 0) {
                            // A tick can land after onDestroy or after the preview stopped, and
                            // either case abandons the capture.
                            if (isActivityDestroyed) return;
                            if (!CameraManager.getInstance().isPreviewing()) return;
                            countdownView.setVisibility(View.INVISIBLE);
                            // The photo file is named by the current time in milliseconds inside
                            // the app's external files directory.
                            final File file = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
                            CameraManager.getInstance().takePicture(new CameraManager.PictureListener() {
                                @Override
                                public void onPicture(Bitmap bitmap) {
                                    ImageUtils.getInstance().saveBitmap(bitmap, String.valueOf(file));
                                    showProgress("");
                                    userAvatar.setVisibility(View.VISIBLE);
                                    Uri uri = CameraManager.getInstance().getUriFromFile(IdentityVerificationActivity.this, file);
                                    userAvatar.setImageURI(uri);
                                    // The network is checked after the photo is saved and shown;
                                    // without a connection the UI resets and nothing is sent.
                                    if (!NetworkUtil.isNetworkConnected(currentActivity)) {
                                        dismissProgress();
                                        userAvatar.setVisibility(View.INVISIBLE);
                                        takePhotoButton.setClickable(true);
                                        ToastUtil.showToast(currentActivity, R.string.error_network);
                                        isVerifying = false;
                                    } else {
                                        uploadFace(file);
                                    }
                                }
                            });
                            new StringBuilder().append("").append(countdown);
                            // The timer is cancelled once the capture is requested, so no further
                            // ticks run.
                            timer.cancel();
                        } else {
                            countdownView.setText(countdown + "");
                            countdown--;
                        }
                    }
                });
            }
        };
        // The delay argument is the countdown value in milliseconds, so the first tick comes
        // almost at once and the rest follow each second.
        timer.schedule(countdownTask, countdown, 1000);
    }

    private void initView() {
        faceCamera = (CameraView) findViewById(R.id.cv);
        previewCamera = (CameraView) findViewById(R.id.cv1);
        takePhotoButton = (TextView) findViewById(R.id.tv_take_photo);
        userAvatar = (SimpleDraweeView) findViewById(R.id.civ_user);
        nameView = (TextView) findViewById(R.id.tv_name);
        countdownView = (TextView) findViewById(R.id.tv_time);
        takePhotoButton.setOnClickListener(this);
        takePhotoButton.setClickable(true);
        nameView.setText(userInfo.person_name);
        LinearLayout.LayoutParams parameter1 = new LinearLayout.LayoutParams(previewCamera.getLayoutParams());
        RelativeLayout.LayoutParams parameter2 = new RelativeLayout.LayoutParams(faceCamera.getLayoutParams());
        float cv1Height = parameter1.height;
        float cvHeight = parameter2.height;
        // Each camera view's corner radius is half of its layout height, read from copies of its
        // layout params.
        faceCamera.setRadius((int) (cvHeight / 2));
        previewCamera.setRadius((int) (cv1Height / 2));
        faceCamera.refreshOutline();
        previewCamera.refreshOutline();
        // The dialog's button opens the system application settings screen.
        cameraPermissionDialog = MessageDialog.createWithFlags(currentActivity, currentActivity.getString(R.string.can_not_use_camera), currentActivity.getString(R.string.camera_perssmion_setting), currentActivity.getString(R.string.setting), new MessageDialog.ButtonClickListener() {
            @Override
            public void onClick(MessageDialog dialog, View v) {
                currentActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
            }
        }, true, false);
        // checkPermissions can show cameraPermissionDialog, so it must run after the dialog is
        // created.
        checkPermissions();
    }

    /**
     * The shorter launcher sets no "record_id" extra, so recordId is null when started
     * through it.
     */
    public static void launcher(Activity activity, String planId, String solutionId, String examId, String recordId, boolean isHistory, String faceToken,int verifyType) {
        // All seven values travel as extras that onCreate reads back.
        Intent intent = new Intent(activity, IdentityVerificationActivity.class);
        intent.putExtra("exam_id", examId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("is_history", isHistory);
        intent.putExtra("record_id", recordId);
        intent.putExtra("face_token", faceToken);
        intent.putExtra("type",verifyType);
        activity.startActivity(intent);
    }

    /**
     * Only the token and type are set, so planId is null and a successful type 3 flow ends at
     * RecognitionSuccessActivity instead of the exam page.
     */
    public static void launcher(Activity activity, String faceToken,int verifyType){
        Intent intent = new Intent(activity, IdentityVerificationActivity.class);
        intent.putExtra("face_token",faceToken);
        intent.putExtra("type",verifyType);
        activity.startActivity(intent);
    }


    private void refreshFaceInfo() {
        // Runs after a successful face add, and both callbacks leave the result unused.
        FaceApi.createFaceSet(faceInfo.getApp_key(), faceInfo.getApp_secret(), faceToken, new FaceApi.FaceApiCallback() {
            @Override
            public void onSuccess(String s) {
                new StringBuilder().append("onSuccess: ").append(s);
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    @Override
    public void callBackPerFun() {
        // Reruns the permission check when the permission request flow calls back.
        checkPermissions();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_take_photo) {
            if (isFastDoubleClick()) return;
            // With a preview running the countdown starts; otherwise a new settings dialog is
            // built and shown on each tap instead of reusing cameraPermissionDialog.
            if (CameraManager.getInstance().isPreviewing()) {
                countdownView.setVisibility(View.VISIBLE);
                startCountdown();
            } else {
                MessageDialog.createWithFlags(currentActivity, currentActivity.getString(R.string.can_not_use_camera), currentActivity.getString(R.string.camera_perssmion_setting), currentActivity.getString(R.string.setting), new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        currentActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                    }
                }, true, false).show();
            }
        }
    }
}
