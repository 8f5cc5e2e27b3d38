/*
 * Runs a camera screen that takes one face photo per attempt and either checks it against a stored
 * face token or hands it off as a face-collection upload. A button press calls startCountdown,
 * which captures the photo after a three-tick countdown (or at once in face-collect mode), saves
 * it to a file and then calls recognizeFace or posts a FaceCollectUploadTask. In verification
 * mode, a comparison confidence of 70 or more uploads the image through the moment manager.
 * photoUploadListener then either asks the remote manager to check the face or, for history runs,
 * records success and failure counts in PrefStore. On back press, history runs send those stored
 * counts before closing. faceResultListener is registered only between onResume and onPause, while
 * photoUploadListener stays registered from onCreate to onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.camera.CameraManager;
import app.camera.ImageUtils;
import app.event.Message2;

import app.remote.ApiResponseRouter;
import app.remote.MomentManager;
import app.remote.MomentResponseObserver;
import app.remote.RemoteDataManager;

import com.jalvidor.base.camera.cameralibary.view.CameraView;
import com.jalvidor.base.common.entity.FaceDetectResultEntity;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.common.entity.FaceRecEn;
import com.jalvidor.base.common.entity.FaceTokenEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.view.DialogHelper;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import faceapi.FaceApi;

import faceapi.FaceCollectUploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.runtime.ApiResponse;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import app.helper.BlockingDialog;
import app.helper.MessageDialog;
import app.helper.PrefStore;

/**
 * onClick reacts only to the take-photo button id, so this listener role covers that one view.
 */
public class CourseValidationActivity extends TitlebarActivity implements View.OnClickListener {

    private static final String TAG = CourseValidationActivity.class.getSimpleName();
    /**
     * Request code that launcherForFaceCollect passes to startActivityForResult; the launching
     * activity receives this screen's result under it.
     */
    public static final int FACE_COLLECT_REC = 1;
    /**
     * Static, so it is shared by every instance. launcherForFaceCollect sets it true before
     * starting, and readIntentExtras then overwrites it from the face_collect_enabled extra, which
     * defaults to false when the other launchers are used.
     */
    private static boolean isFaceCollectMode = false;

    /**
     * Face service app key, secret and image data taken from FaceEnConfig; it is re-read in
     * respUserFaceGet after onResume finds the key or secret empty.
     */
    private FaceEnConfig faceInfo;
    private UserInfo2 userInfo;

    private TextView takePhotoButton;
    private SimpleDraweeView userAvatarView;
    private TextView nameView;
    private TextView countdownView;
    private TextView retryHintView;
    private TextView tipView;
    private TextView faceCollectHintView;
    private boolean isHistory;
    private String planId;
    private String examId;
    private String nodeId;
    /**
     * Token of the enrolled face that each captured photo is compared against; it is also sent
     * with the uploaded image id to checkFaceStandard.
     */
    private String faceToken;
    /**
     * Set by handleRecognitionResult before each upload: true when confidence reached 70, false
     * when a history run uploads a failed photo. photoUploadListener reads it to decide whether to
     * record a success or a failure.
     */
    private boolean faceCollectUploading;
    /**
     * Ticks left before capture: 3 in verification mode, 0 in face-collect mode. It is only
     * changed on the UI thread.
     */
    private int countdownSeconds;
    BlockingDialog faceFailDialog;
    MessageDialog cameraPermissionDialog;
    TimerTask countdownTask;
    private String solutionId;
    private CameraView cameraView;
    private CameraView cameraView1;

    /**
     * True after onDestroy and cleared in onResume; the capture tick and the failure dialog check
     * it before touching the UI.
     */
    private boolean isActivityDestroyed = false;
    BlockingDialog faceCollectDialog;

    /**
     * Set when checkPermissions shows the permission dialog and reset in onPause.
     */
    private boolean permissionDialogShown;
    private boolean recognizing;
    private boolean faceRecognitionEnabled;
    /**
     * Plan task id stored on each FaceRecEn and used as the suffix of the face-collect preference
     * flags; 0 when the extra is absent.
     */
    private long planTaskId;
    private FaceCollectUploadTask faceUploadTask;

    /**
     * ContextCompat returns 0 (PERMISSION_GRANTED) for a granted permission, so the dialog appears
     * when any one of microphone, camera or storage read is denied.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != 0 ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != 0 ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
            permissionDialogShown = true;
            cameraPermissionDialog.show();
        }
    }

    /**
     * Sends the saved photo with the app key, secret and face token to FaceApi.compareFaces; the
     * callback then branches on face-collect mode versus verification mode.
     */
    private void recognizeFace(File avatarFile) {
        faceInfo.toString();
        FaceApi.compareFaces(faceInfo.getApp_key(), faceInfo.getApp_secret(), faceToken
                , avatarFile, new FaceApi.FaceApiCallback() {
                    // In face-collect mode the JSON result is parsed here: a confidence of 70 or
                    // more queues the upload and closes the screen, and anything lower offers a
                    // retry. Outside that mode the raw response goes to handleRecognitionResult.
                    @Override
                    public void onSuccess(String s) {
                        if (isFaceCollectMode) {
                            FaceDetectResultEntity resultEntity = GsonUtil.fromJson(s, FaceDetectResultEntity.class);
                            double confidence = resultEntity.getConfidence();
                            if (confidence >= 70) {
                                //成功 上传图片和信息
                                FaceRecEn faceRec = new FaceRecEn();
                                faceRec.setFilePath(avatarFile.getAbsolutePath());
                                faceRec.setPlanTaskId(planTaskId);
                                faceRec.setNeedFaceRec(true);
                                faceRec.setHasRecSuccess(true);
                                // The upload runs on ThreadPool, so finish below does not wait for
                                // it; the task gets the application context, which stays valid
                                // after this activity closes.
                                faceUploadTask = new FaceCollectUploadTask(getApplicationContext(), faceRec);
                                ThreadPool.post(faceUploadTask);

                                // Marks the plan task as uploaded and clears its
                                // triggered-not-finished flag, both tenant-scoped and keyed by
                                // plan task id; for example, plan task 42 writes
                                // key_face_collect_has_upload_42.
                                PrefStore.getInstance().putTenantBoolean("key_face_collect_has_upload_" + faceRec.getPlanTaskId(), true).commit();
                                PrefStore.getInstance().putTenantBoolean("key_face_collect_triggered_not_finished_" + planTaskId, false).commit();
                                String collectState = "c: " + PrefStore.getInstance().getTenantBoolean("key_face_collect_triggered_not_finished_" + planTaskId, false);
                                finish();
                            } else {
                                //失败 弹框提示是否重新识别
                                dismissProgress();
                                takePhotoButton.setClickable(true);
                                // The retry button only hides the captured preview, so the user
                                // must press the take-photo button again to start a new capture.
                                // Cancel returns RESULT_OK to the launcher and closes.
                                MessageDialog.createWithMessageFlags(currentActivity, null, currentActivity.getString(R.string.face_collect_rec_fail_retry)
                                        , currentActivity.getString(R.string.face_recognition_again), new MessageDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick(MessageDialog messageDialog, View view) {
                                                messageDialog.dismiss();
                                                userAvatarView.setVisibility(View.INVISIBLE);
                                            }
                                        }, currentActivity.getString(R.string.cancel), new MessageDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick(MessageDialog messageDialog, View view) {
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            }
                                        }, true, false).show();
                            }
                        } else {
                            handleRecognitionResult(s, avatarFile);
                        }
                    }

                    // Every error resets the screen to idle before a toast is chosen. 401, 403 and
                    // 500 each get their own message, timeout and error share the network-retry
                    // message, and any other text shows the long generic failure toast.
                    @Override
                    public void onError(String s) {
                        dismissProgress();
                        userAvatarView.setVisibility(View.INVISIBLE);
                        countdownView.setVisibility(View.INVISIBLE);
                        takePhotoButton.setClickable(true);
                        recognizing = false;
                        if (s.equals("401")) {
                            ToastUtil.showToast(currentActivity, R.string.face_error_401);
                        } else if (s.equals("403")) {
                            ToastUtil.showToast(currentActivity, R.string.face_error_403);
                        } else if (s.equals("500")) {
                            ToastUtil.showToast(currentActivity, R.string.face_error_500);
                        } else if (s.equals("timeout")) {
                            ToastUtil.showToast(currentActivity, R.string.net_gardanex_retry);
                        } else if (s.equals("error")) {
                            ToastUtil.showToast(currentActivity, R.string.net_gardanex_retry);
                        } else {
                            ToastUtil.showLongToast(currentActivity, R.string.face_validation_faile_two);
                        }
                    }
                });
    }

    /**
     * Shows the captured photo, then branches on confidence. At 70 or more it sets the face config
     * type to 0, saves it and uploads the image with faceCollectUploading true. Below 70, a normal
     * run shows a blocking dialog offering another attempt or a switch to
     * CourseVerificationActivity. A history run instead still uploads the photo with the flag
     * false, so its failure is recorded with an image id.
     */
    private void handleRecognitionResult(String jsonResponse, File imageFile) {
        FaceDetectResultEntity resultEntity = GsonUtil.fromJson(jsonResponse, FaceDetectResultEntity.class);
        userAvatarView.setVisibility(View.VISIBLE);

        Uri uri = CameraManager.getInstance().getUriFromFile(CourseValidationActivity.this, imageFile);
        Set<Uri> uris = new HashSet<>();
        userAvatarView.setImageURI(uri);

        // The threshold is inclusive: a confidence of 69.9 takes the failure branch and 70.0
        // passes.
        if (resultEntity.getConfidence() >= 70) {
            faceCollectUploading = true;
            faceInfo.setType(0);
            FaceEnConfig.updatefaceEv(faceInfo);
            uris.add(uri);
            ((MomentManager) appRuntime.getManager(2)).uploadImages(uris);
        } else {
            dismissProgress();
            if (!isHistory) {
                faceCollectDialog = BlockingDialog.createBlocking(currentActivity, null, getString(R.string.face_validation_faile), getString(R.string.face_recognition_again), new BlockingDialog.ButtonClickListener() {
                    @Override
                    public void onClick(BlockingDialog blockingDialog, View view) {
                        countdownView.setVisibility(View.VISIBLE);
                        userAvatarView.setVisibility(View.INVISIBLE);
                        startCountdown();
                    }
                }, currentActivity.getResources().getString(R.string.face_collection_again), new BlockingDialog.ButtonClickListener() {
                    @Override
                    public void onClick(BlockingDialog blockingDialog, View view) {
                        // Hands off to CourseVerificationActivity with the same plan, solution,
                        // exam and node ids, the history flag and 3, then closes this screen.
                        CourseVerificationActivity.launcher(currentActivity, planId, solutionId, examId, nodeId, isHistory, 3);
                        finish();
                    }
                }, false, false);
                // This runs from a network callback, so the screen may already be gone; the dialog
                // is then built but not shown.
                if (!isActivityDestroyed) {
                    faceCollectDialog.show();
                }
            } else {
                // History runs upload the failed photo too, with the flag false so
                // photoUploadListener stores it as the latest failure.
                faceCollectUploading = false;
                uris.add(uri);
                ((MomentManager) appRuntime.getManager(2)).uploadImages(uris);
            }
        }
    }

    /**
     * Receives face config responses from the remote layer, but only while the screen is resumed.
     */
    private ApiResponseRouter faceResultListener = new ApiResponseRouter() {
        // Answers the loadFaceEn call made in onResume when credentials are missing; the new
        // config is saved and faceInfo is re-read so later compare calls use it.
        @Override
        public void respUserFaceGet(boolean success, ApiResponse<FaceEnConfig> resp) {
            if (success) {
                FaceEnConfig.updatefaceEv(resp.data);

                faceInfo = FaceEnConfig.getInstance(currentActivity);
            }
        }

        // On success, stores the returned image url and the current face token in faceInfo, saves
        // it, asks FaceApi to create a face set, stops the preview, posts CODE_FACE_COMPLETE and
        // closes. On failure it resets the screen for another try.
        @Override
        public void respUserFaceAdd(boolean success, ApiResponse<FaceEnConfig> resp) {
            if (success) {
                FaceEnConfig faceConfig = resp.data;
                dismissProgress();
                faceInfo.setImage_url(faceConfig.getImage_url());
                faceInfo.setFace_token(faceToken);
                FaceEnConfig.updatefaceEv(faceInfo);
                refreshFaceInfo();
                cameraView.stopPreview(currentActivity);
                EventBus.getDefault().post(new Message2<>(Message2.CODE_FACE_COMPLETE, false));
                faceConfig.toString();
                finish();
            } else {
                userAvatarView.setVisibility(View.INVISIBLE);
                takePhotoButton.setClickable(true);
                dismissProgress();
            }
        }

        // Face recognition upload responses are received but cause no change on this screen.
        @Override
        public void respFaceRecognitionUpload(boolean success, ApiResponse<Void> resp) {

        }
    };

    /**
     * Handles the result of the uploadImages calls made in handleRecognitionResult; only the first
     * returned file store id is used.
     */
    private MomentResponseObserver photoUploadListener = new MomentResponseObserver() {
        @Override
        public void onImageUploaded(boolean success, ApiResponse<List<UploadPhoto>> resp) {
            if (success) {
                // File store ids are collected in response order; one uploaded photo yields one
                // id, which becomes imageId.
                ArrayList<Long> imgs = new ArrayList<>();
                if (resp.data != null) {
                    for (int i = 0; i < resp.data.size(); i++) {
                        imgs.add(resp.data.get(i).file_store_id);
                    }
                    Long imageId = imgs.get(0);

                    if (!isHistory) {//普通人证核验
                        // Normal runs send the uploaded image id and the face token to the server
                        // for the standard face check.
                        RemoteDataManager mRemoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
                        FaceTokenEn faceEn = new FaceTokenEn();
                        faceEn.setImage_id(imageId);
                        faceEn.setFace_token(faceToken);

                        mRemoteDataManager.checkFaceStandard(faceEn);
                    } else {//带考历史记录的人证核验
                        // Counters are stored per user, course, plan and solution: user 7, exam 3,
                        // plan 5 and solution 9 give
                        // 7_courseId_3_planId_5_solution_id_9_successTimes. Each success adds one
                        // to the count and overwrites the last time and image id.
                        if (faceCollectUploading) {
                            String time = DateUtil.getCurrentTime();
                            int successTimes = PrefStore.getInstance().getInt(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_successTimes", 0);
                            successTimes++;
                            PrefStore.getInstance().putString(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_successTime", time).commit();
                            PrefStore.getInstance().putString(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_successImg", String.valueOf(imageId)).commit();
                            PrefStore.getInstance().putInt(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_successTimes", successTimes).commit();
                            finish();
                            // finish only schedules the close, so this post still runs after it.
                            EventBus.getDefault().post(new Message2<>(Message2.CODE_FACE_COMPLETE_SUCCESS, false));
                        } else {
                            // Failure path: the button is reset for another try and the failure is
                            // recorded like a success. The dialog's retry restarts the countdown,
                            // and its cancel leaves the screen idle.
                            retryHintView.setVisibility(View.GONE);
                            takePhotoButton.setText(getString(R.string.face_recognition_again));
                            takePhotoButton.setClickable(true);

                            String time = DateUtil.getCurrentTime();
                            int failTimes = PrefStore.getInstance().getInt(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_failTimes", 0);
                            failTimes++;
                            PrefStore.getInstance().putString(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_failTime", time).commit();
                            PrefStore.getInstance().putString(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_failImg", String.valueOf(imageId)).commit();
                            PrefStore.getInstance().putInt(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_failTimes", failTimes).commit();

                            faceFailDialog = BlockingDialog.createBlocking(currentActivity, null, getString(R.string.face_validation_faile_course), getString(R.string.face_recognition_again), new BlockingDialog.ButtonClickListener() {
                                @Override
                                public void onClick(BlockingDialog blockingDialog, View view) {
                                    countdownView.setVisibility(View.VISIBLE);
                                    userAvatarView.setVisibility(View.INVISIBLE);
                                    startCountdown();
                                }
                            }, getString(R.string.cancel), new BlockingDialog.ButtonClickListener() {
                                @Override
                                public void onClick(BlockingDialog blockingDialog, View view) {
                                    countdownView.setVisibility(View.INVISIBLE);
                                    userAvatarView.setVisibility(View.INVISIBLE);
                                    takePhotoButton.setClickable(true);

                                }
                            }, false, false);
                            faceFailDialog.show();
                        }
                    }

                }
            } else {
                // A failed upload records nothing and just returns the screen to idle.
                userAvatarView.setVisibility(View.INVISIBLE);
                takePhotoButton.setClickable(true);
                dismissProgress();
            }
        }
    };

    /**
     * Intent extras must be read before the title and views are set up, since both depend on
     * isFaceCollectMode and isHistory. The upload observer registered here is removed in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_identity_verification);
        readIntentExtras();
        if (isFaceCollectMode) {
            setTitle(R.string.face_collect);
        } else {
            setTitle(R.string.identify_verification);
        }
        setTitlebarDrawable(1, R.drawable.icon_closed, 0);
        initView();
        //监听图片上传
        appRuntime.registerObserver(photoUploadListener);
    }

    /**
     * Missing extras default to false, 0 or null; a null id becomes the text null inside the
     * preference keys built from it.
     */
    private void readIntentExtras() {
        isHistory = getIntent().getBooleanExtra("is_history", false);
        planId = getIntent().getStringExtra("plan_id");
        examId = getIntent().getStringExtra("exam_id");
        solutionId = getIntent().getStringExtra("solution_id");
        nodeId = getIntent().getStringExtra("node_id");
        faceToken = getIntent().getStringExtra("face_token");
        int type = getIntent().getIntExtra("type", 0);
        // faceInfo and userInfo come from their cached instances, not from the intent.
        faceInfo = FaceEnConfig.getInstance(this);

        userInfo = UserInfo2.getInstance(this);
        isFaceCollectMode = getIntent().getBooleanExtra("face_collect_enabled", false);
        faceRecognitionEnabled = getIntent().getBooleanExtra("face_collect_recognition_enabled", false);
        planTaskId = getIntent().getLongExtra("plan_task_id", 0L);

        //初始化进入时每次的成功/失败记录
        PrefStore.getInstance().putInt(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_node_id" + nodeId + "_successTimes", 0).commit();
        // These reset keys include a _node_id segment, which the counter keys updated in
        // photoUploadListener and read in showCancelAuthDialog do not.
        PrefStore.getInstance().putInt(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_node_id" + nodeId + "_failTimes", 0).commit();

    }

    /**
     * Looks up the views, shows the user name, rounds both camera views and applies mode-specific
     * text and visibility. It then builds the permission dialog and only afterwards calls
     * checkPermissions, which needs that dialog to exist.
     */
    private void initView() {
        cameraView = findViewById(R.id.cv);
        cameraView1 = findViewById(R.id.cv1);
        takePhotoButton = (TextView) findViewById(R.id.tv_take_photo);
        userAvatarView = findViewById(R.id.civ_user);
        nameView = findViewById(R.id.tv_name);
        countdownView = findViewById(R.id.tv_time);
        retryHintView = findViewById(R.id.tv_agin);
        tipView = findViewById(R.id.tv_tip);
        faceCollectHintView = findViewById(R.id.tv_face_collect_hint);

        takePhotoButton.setOnClickListener(this);
        // 初始可点击
        takePhotoButton.setClickable(true);
        nameView.setText(userInfo.person_name);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(cameraView1.getLayoutParams());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cameraView.getLayoutParams());
        float heights = (float) params1.height;
        float height = (float) params.height;
        // The radius is half the layout height, so a view 300 px tall gets radius 150 and a round
        // outline; this depends on the layout giving a fixed pixel height.
        cameraView.setRadius((int) (height / 2f));
        cameraView1.setRadius((int) (heights / 2f));
        cameraView.refreshOutline();
        cameraView1.refreshOutline();
        if (isHistory) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.INVISIBLE);
        }
        // Face-collect mode shows its hint and hides the history tip even when isHistory is true,
        // because this runs after the tip's visibility is set.
        if (isFaceCollectMode) {
            faceCollectHintView.setVisibility(View.VISIBLE);
            if(faceRecognitionEnabled){
                takePhotoButton.setText(R.string.face_recognition_start);
            }else{
                takePhotoButton.setText(R.string.face_collection_start);
            }
            tipView.setVisibility(View.INVISIBLE);
        } else {
            faceCollectHintView.setVisibility(View.GONE);
        }
        // The button opens the system application settings screen; startCountdown and onResume
        // reuse this same dialog.
        cameraPermissionDialog = MessageDialog.createWithFlags(currentActivity, currentActivity.getString(R.string.can_not_use_camera), currentActivity.getString(R.string.camera_perssmion_setting), currentActivity.getString(R.string.setting), new MessageDialog.ButtonClickListener() {
            @Override
            public void onClick(MessageDialog dialog, View view) {
                Intent settings = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                currentActivity.startActivity(settings);
            }
        }, true, false);
        checkPermissions();
    }

    /**
     * Needs a running preview; otherwise it shows the permission dialog and stops. It disables the
     * button for the attempt, and the failure paths re-enable it.
     */
    private void startCountdown() {
        if (!CameraManager.getInstance().isPreviewing()) {
            countdownView.setVisibility(View.INVISIBLE);
            cameraPermissionDialog.show();
            return;
        }
        countdownSeconds = isFaceCollectMode ? 0 : 3;
        takePhotoButton.setClickable(false);
        countdownView.setVisibility(View.VISIBLE);
        userAvatarView.setVisibility(View.INVISIBLE);

        // In verification mode, with countdownSeconds at 3, the first three ticks show 3, 2 and 1.
        // The fourth tick, about three seconds after the first, takes the picture.
        Timer timer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer thread, so all view work and counter changes are
                // moved to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (countdownSeconds <= 0) {
                            // Capture is skipped if the screen was destroyed or the preview
                            // stopped between ticks.
                            if (isActivityDestroyed) {

                                return;
                            }
                            if (!CameraManager.getInstance().isPreviewing()) {
                                return;
                            }
                            countdownView.setVisibility(View.INVISIBLE);

                            File avatarFile = null;
                            // Face-collect photos go into a face_detect folder in app-specific
                            // external storage, named with the user id and the current time in
                            // milliseconds. Other photos go to that storage's root, named by time
                            // only.
                            if (isFaceCollectMode) {
                                String fileName = "fc_android_" + UserInfo2.getInstance(currentActivity).user_id + "_" + System.currentTimeMillis() + ".jpg";
                                File faceDetectDir = new File(currentActivity.getExternalFilesDir("face_detect").getAbsolutePath());
                                if (!faceDetectDir.exists()) faceDetectDir.mkdirs();
                                avatarFile = new File(faceDetectDir, fileName);
                            } else {
                                avatarFile = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
                            }
                            File finalAvatarFile = avatarFile;
                            // takePicture delivers the bitmap through this listener; the file is
                            // written first, then progress is shown and the photo displayed.
                            CameraManager.getInstance().takePicture(new CameraManager.PictureListener() {
                                @Override
                                public void onPicture(Bitmap bitmap) {

                                    //图片保存本地
                                    ImageUtils.getInstance().saveBitmap(bitmap, String.valueOf(finalAvatarFile));
                                    showProgress("");
                                    userAvatarView.setVisibility(View.VISIBLE);

                                    Uri uri = CameraManager.getInstance().getUriFromFile(CourseValidationActivity.this, finalAvatarFile);
                                    userAvatarView.setImageURI(uri);

                                    // Without a network the attempt ends here and the screen
                                    // returns to idle; the saved file is left in place.
                                    if (!NetworkUtil.isNetworkConnected(currentActivity)) {
                                        dismissProgress();
                                        userAvatarView.setVisibility(View.INVISIBLE);
                                        takePhotoButton.setClickable(true);
                                        ToastUtil.showToast(currentActivity, R.string.error_network);
                                        recognizing = false;
                                    } else {
                                        // 人脸采集：根据是否开启识别分支处理
                                        if (isFaceCollectMode) {
                                            if (faceRecognitionEnabled) {
                                                // 开启识别：调用识别流程
                                                recognizeFace(finalAvatarFile);
                                            } else {
                                                // 未开启识别：直接上传图片
                                                FaceRecEn faceRec = new FaceRecEn();
                                                // The FaceRecEn is marked as not needing
                                                // recognition, and the same preference flags are set
                                                // as in the recognition success path of
                                                // recognizeFace.
                                                faceRec.setFilePath(finalAvatarFile.getAbsolutePath());
                                                faceRec.setPlanTaskId(planTaskId);
                                                faceRec.setNeedFaceRec(false);
                                                faceUploadTask = new FaceCollectUploadTask(getApplicationContext(), faceRec);
                                                ThreadPool.post(faceUploadTask);
                                                PrefStore.getInstance().putTenantBoolean("key_face_collect_has_upload_" + faceRec.getPlanTaskId(), true).commit();
                                                PrefStore.getInstance().putTenantBoolean("key_face_collect_triggered_not_finished_" + planTaskId, false).commit();
                                                String collectState = "b: " + PrefStore.getInstance().getTenantBoolean("key_face_collect_triggered_not_finished_" + planTaskId, false);
                                                finish();
                                            }
                                        } else {
                                            recognizeFace(finalAvatarFile);
                                        }
                                    }
                                }
                            });
                            String remaining = "" + countdownSeconds;
                            // The timer is stopped after the capture tick so no further ticks run;
                            // in face-collect mode it was never scheduled.
                            timer.cancel();
                        } else {
                            // Each tick above zero shows the current count in verification mode
                            // and then decrements it.
                            if (!isFaceCollectMode) {
                                countdownView.setVisibility(View.VISIBLE);
                                countdownView.setText(countdownSeconds + "");
                                countdownSeconds--;
                            } else {
                                countdownView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        };
        // Face-collect mode runs the task at once on the calling thread, which posts the capture
        // straight to the UI thread. Verification mode waits countdownSeconds milliseconds (3 ms)
        // for the first tick, then repeats every 1000 ms.
        if (isFaceCollectMode) {
            countdownTask.run();
        } else {
            timer.schedule(countdownTask, countdownSeconds, 1000);
        }
    }

    /**
     * Starts a verification run with plan, solution, exam and node ids and a face token; the
     * face-collect extras are absent, so readIntentExtras turns that mode off.
     */
    public static void launcher(Activity activity, String planId, String solutionId, String examId, String nodeId, boolean is_history, String faceToken) {
        Intent intent = new Intent(activity, CourseValidationActivity.class);
        intent.putExtra("exam_id", examId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("node_id", nodeId);
        intent.putExtra("is_history", is_history);
        intent.putExtra("face_token", faceToken);
        activity.startActivity(intent);
    }

    /**
     * Sends only the face token and a type, so isHistory reads as false and the ids as null.
     */
    public static void launcher(Activity activity, String faceToken, int type) {
        Intent intent = new Intent(activity, CourseValidationActivity.class);
        intent.putExtra("face_token", faceToken);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Starts for a result under FACE_COLLECT_REC. The static mode flag set here is replaced by the
     * isFaceCollect argument once readIntentExtras runs.
     */
    public static void launcherForFaceCollect(Activity activity, String planId, String solutionId, String examId, String nodeId, boolean is_history, String faceToken, boolean isFaceCollect, boolean faceRecognitionEnabled, long planTaskId) {
        isFaceCollectMode = true;
        Intent intent = new Intent(activity, CourseValidationActivity.class);
        intent.putExtra("exam_id", examId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("node_id", nodeId);
        intent.putExtra("is_history", is_history);
        intent.putExtra("face_token", faceToken);
        intent.putExtra("face_collect_enabled", isFaceCollect);
        intent.putExtra("face_collect_recognition_enabled", faceRecognitionEnabled);
        intent.putExtra("plan_task_id", planTaskId);
        activity.startActivityForResult(intent, FACE_COLLECT_REC);
    }

    /**
     * Asks FaceApi to create a face set for the current token; both callbacks only build local
     * strings, so the result does not change screen state.
     */
    private void refreshFaceInfo() {
        FaceApi.createFaceSet(faceInfo.getApp_key(), faceInfo.getApp_secret()
                , faceToken, new FaceApi.FaceApiCallback() {
                    @Override
                    public void onSuccess(String s) {
                        String tag = TAG;
                        String message = "onSuccess: " + s;
                    }

                    @Override
                    public void onError(String s) {
                    }
                });
    }


    /**
     * Normal runs post CODE_FACE_COMPLETE_FINISH and close at once; history runs must first
     * confirm, so that the attempt summary can be sent.
     */
    @Override
    public void onBackPressed() {
        FLog.d("返回弹窗", "弹窗");
        if (!isHistory) {
            EventBus.getDefault().post(new Message2<>(Message2.CODE_FACE_COMPLETE_FINISH, false));
            finish();
        } else {
            showCancelAuthDialog();
        }
    }

    /**
     * On confirm, reads the success and failure counts, last times and last image ids written by
     * photoUploadListener and sends them through uploadFaceRecognition. It then posts the finish
     * event and closes; without confirmation the screen stays open.
     */
    private void showCancelAuthDialog() {
        DialogHelper.showConfirmDialog(this, getString(R.string.dlg_title), getString(R.string.elearning_face_auth_cancel_tips), getString(R.string.confirm), new DialogHelper.OnConfirmListener() {
            @Override
            public void onConfirm() {
                RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
                // This local userInfo is read fresh from UserInfo2 and hides the field of the same
                // name.
                UserInfo2 userInfo = UserInfo2.getInstance(currentActivity);
                int sucTimes = PrefStore.getInstance().getInt(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_successTimes", 0);
                String sucTime = PrefStore.getInstance().getString(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_successTime");

                String success = PrefStore.getInstance().getString(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_successImg");

                int failTimes = PrefStore.getInstance().getInt(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_failTimes", 0);
                String failTime = PrefStore.getInstance().getString(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_failTime");

                String failImgId = PrefStore.getInstance().getString(userInfo.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_failImg");

                HashMap<String, String> map = new HashMap<>();
                map.put("planId", String.valueOf(planId));
                map.put("courseId", String.valueOf(examId));
                map.put("solutionId", String.valueOf(solutionId));
                // Counts default to 0 when nothing was recorded; one success and two failures send
                // successTimes 1 and failTimes 2.
                map.put("successTimes", String.valueOf(sucTimes));
                map.put("successImgId", success);
                map.put("successTime", sucTime);
                map.put("failTimes", String.valueOf(failTimes));
                map.put("failTime", failTime);
                map.put("failImgId", failImgId);
                remoteDataManager.uploadFaceRecognition(map);
                EventBus.getDefault().post(new Message2<>(Message2.CODE_FACE_COMPLETE_FINISH, false));
                finish();
            }
        });
    }

    /**
     * Ignores rapid repeat taps, then starts the countdown when the preview is running. Otherwise
     * it builds and shows a new permission dialog that links to app settings.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_take_photo) {
            //防止重复点击
            if (isFastDoubleClick()) {
                return;
            }
            if (CameraManager.getInstance().isPreviewing()) {
                countdownView.setVisibility(View.VISIBLE);
                retryHintView.setVisibility(View.GONE);
                //开始倒计时
                startCountdown();
            } else {
                MessageDialog.createWithFlags(currentActivity, currentActivity.getString(R.string.can_not_use_camera), currentActivity.getString(R.string.camera_perssmion_setting), currentActivity.getString(R.string.setting), new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View view) {
                        Intent settings = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                        currentActivity.startActivity(settings);
                    }
                }, true, false).show();
            }
        }
    }

    /**
     * Sets the destroyed flag that pending callbacks check and removes the upload observer
     * registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityDestroyed = true;
        FLog.e("跳转", "onDestroy");
        //解开图片上传监听绑定
        appRuntime.unregisterObserver(photoUploadListener);
    }

    /**
     * Removes the face-config observer, cancels any pending countdown, resets the button and stops
     * the preview, so no further countdown ticks run while the screen is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (permissionDialogShown) {
            permissionDialogShown = false;
        }
        appRuntime.unregisterObserver(faceResultListener);
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownView.setVisibility(View.GONE);
        takePhotoButton.setClickable(true);
        if (CameraManager.getInstance().isPreviewing()) {
            cameraView.stopPreview(currentActivity);
        }

    }

    /**
     * Re-registers the face-config observer. When camera permission is granted, it hides the
     * camera view and shows it again 100 ms later, starting the preview if it is not already
     * running. Without the permission it shows the dialog and returns before the later steps.
     */
    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(faceResultListener);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != 0) {
            if (cameraPermissionDialog != null && !cameraPermissionDialog.isShowing()) {
                cameraPermissionDialog.show();
            }
            return;
        } else {
            cameraView.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cameraView.setVisibility(View.VISIBLE);
                    if (!cameraView.isPreviewing())
                        cameraView.startPreview(currentActivity);
                }
            }, 100);
        }
        // A missing key or secret triggers loadFaceEn, whose answer arrives in respUserFaceGet
        // while this observer is registered.
        if (TextUtils.isEmpty(faceInfo.getApp_key()) || TextUtils.isEmpty(faceInfo.getApp_secret())) {
            RemoteDataManager remoteDataManager = (RemoteDataManager) appRuntime.getManager(3);
            remoteDataManager.loadFaceEn();
        }
        if (cameraPermissionDialog != null && cameraPermissionDialog.isShowing()) {
            cameraPermissionDialog.dismiss();

        }
        takePhotoButton.setClickable(true);
        // Resuming clears the destroyed flag so captures and dialogs can proceed again.
        isActivityDestroyed = false;
    }
}
