/*
 * Scans a QR code with the camera and treats the decoded number as a user id for setting up a
 * tutor or learner relationship. onResume opens a new CameraManager, and once the preview surface
 * exists, initCamera builds the CaptureHandler and computes scanArea from the on-screen frame; the
 * capture code reads these back through getCameraManager, getHandler and getScanArea and delivers
 * results to handleDecode. handleDecode requires a role, chosen by tapping the tutor or learner
 * tab, and a numeric text before it sends a check request; responses arrive at relationCallback,
 * which may ask for confirmation before requesting the apprenticeship and opening
 * ApprenticeshipRelationActivity. onPause tears down the capture handler and camera so the next
 * onResume starts fresh.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import app.helper.MessageDialog;
import app.helper.PrefStore;

import app.qrcode.BeepManager;
import app.qrcode.CaptureHandler;
import app.qrcode.CaptureHost;
import app.qrcode.InactivityTimer;

import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.jalvidor.base.ui.teacher.ApprenticeshipInfo;
import com.jalvidor.base.ui.teacher.MentorshipExistsInfo;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import com.google.zxing.Result;

import java.io.IOException;
import java.lang.reflect.Field;

import camera.CameraManager;

public final class MasterCaptureActivity extends TitlebarActivity implements SurfaceHolder.Callback, CaptureHost {
    private static final String TAG = MasterCaptureActivity.class.getSimpleName();

    /**
     * Replaced with a new instance on every onResume and closed in onPause; onPause calls
     * closeDriver on it directly, so onResume must have run first.
     */
    private CameraManager cameraManager;
    /**
     * Non-null only between a successful initCamera and onPause; getHandler hands it to the
     * capture code.
     */
    private CaptureHandler captureHandler;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    /**
     * Scan frame in preview coordinates, set by calculateScanArea; it is null until the camera
     * first opens.
     */
    private Rect scanArea;

    private RelativeLayout scanContainer = null;
    private RelativeLayout scanAreaLayout = null;
    private ImageView outsideScanTop = null;
    private ImageView scanLine = null;
    private TextView supervisorPart = null;//导师
    private TextView studentPart = null;//学员
    private LinearLayout introduceLayout = null;

    /**
     * True while the preview surface exists; it keeps onResume and surfaceCreated from both
     * opening the camera.
     */
    private boolean hasSurface;
    //导师分配的时候 apprenticeship取值tutor,学员分配的时候取值 learner
    private String role = "";

    /**
     * Created on the first response that reports an existing relationship and reused afterwards,
     * so its text stays the message from that first response.
     */
    private MessageDialog dialog;

    /**
     * Receives the server responses for this screen; onCreate registers it with appRuntime and
     * onDestroy unregisters it.
     */
    private ApiResponseRouter relationCallback = new ApiResponseRouter() {
        @Override
        public void respPostCheckTeachRelationShip(boolean success, MentorshipExistsInfo data) {
            if (success) {
                //已有师徒关系时弹出确认框，让用户确认是否更换
                if (data != null && !StringUtils.isEmpty(data.exists_mentorship_msg)) {
                    // Confirm continues with the scanned id through checkTeachRelationship; Cancel
                    // closes the scanner instead.
                    if (dialog == null)
                        dialog = MessageDialog.createWithMessage(currentActivity, getString(R.string.dlg_title),
                                data.exists_mentorship_msg + getString(R.string.is_change_tutor),
                                getString(R.string.confirm),
                                new MessageDialog.DialogClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View clickView) {
                                        checkTeachRelationship(scanResult);
                                    }
                                },
                                getString(R.string.cancel),
                                new MessageDialog.DialogClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View view) {
                                        MasterCaptureActivity.this.finish();
                                    }
                                });
                    if (!dialog.isShowing())
                        dialog.show();
                } else {
                    // No existing-relationship message, so the next request goes out without
                    // asking.
                    checkTeachRelationship(scanResult);
                }
            }
        }

        @Override
        public void respPostTeachingApprenticeship(boolean success, ApprenticeShipEn data) {
            // Failed responses are ignored here; a success without data only shows the failure
            // toast.
            if (success) {
                if (data != null) {
                    // Opens the relationship screen with the returned data and closes the scanner
                    // so going back skips it.
                    ApprenticeshipRelationActivity.launch(currentActivity, data);
                    finish();
                } else {
                    Toast.makeText(currentActivity, R.string.toast_build_relationship_failed, Toast.LENGTH_SHORT).show();
                    ToastUtil.showToast(currentActivity, getString(R.string.toast_build_relationship_failed));
                }
            }
        }
    };

    /**
     * 每间隔 CaptureHandler 调用一次扫描
     */
    final Handler handler = new Handler();
    /**
     * Reposts itself every 3000 ms while captureHandler is set and restarts the preview so
     * scanning continues after a decode; handleDecode posts the first run 3 s after a result, and
     * any exception is printed rather than thrown.
     */
    Runnable restartPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (captureHandler != null) {
                    handler.postDelayed(restartPreviewRunnable, 3000);
                }
                captureHandler.restartPreview();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    private String scanResult = "";


    /**
     * 初始化视图及点击监听器
     */
    private void initView() {
        scanContainer = (RelativeLayout) findViewById(R.id.rl_scan_container);
        introduceLayout = (LinearLayout) findViewById(R.id.ll_capture_introduce);
        outsideScanTop = (ImageView) findViewById(R.id.iv_outside_scan_top);
        scanAreaLayout = (RelativeLayout) findViewById(R.id.rl_scan_area);
        scanLine = (ImageView) findViewById(R.id.iv_scan_line);

        // 扫描线动画
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        // The line slides from the top of its parent down to 90% of the parent height in 4.5 s,
        // then jumps back and repeats forever (repeat count -1 with RESTART).
        mAnimation.setDuration(4500);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(mAnimation);

        supervisorPart = (TextView) findViewById(R.id.tv_supervisor_part);
        supervisorPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab sets the role sent with the request and marks only itself selected, so
                // the two choices are exclusive.
                role = "tutor";
                supervisorPart.setSelected(true);
                studentPart.setSelected(false);
            }
        });
        studentPart = (TextView) findViewById(R.id.tv_student_part);
        studentPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                role = "learner";
                supervisorPart.setSelected(false);
                studentPart.setSelected(true);
            }
        });

        introduceLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //通过LayoutParams来控制实际扫描区域的top参数
                int introduceH = introduceLayout.getMeasuredHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) outsideScanTop.getLayoutParams();
                // The top spacer gets the intro panel's measured height plus 10 dp, so the scan
                // frame starts just below the introduction.
                params.height = introduceH + EnvironmentUtils.dip2px(10.0f);
                outsideScanTop.requestLayout();
                // The listener removes itself after the first layout pass; before API 16 only the
                // older removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    introduceLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    introduceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Starts the scanner with no extras; the role is chosen on screen.
     */
    public static void launch(Context activityContext) {
        Intent intent = new Intent(activityContext, MasterCaptureActivity.class);
        activityContext.startActivity(intent);
    }

    /**
     * Shown when the camera can't be opened; confirming finishes the activity.
     */
    private void showCameraError() {
        MessageDialog.showMessageWithListener(currentActivity, getString(R.string.dlg_title), getString(R.string.init_camera_error),
                getString(R.string.confirm), new MessageDialog.DialogClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View clickView) {
                        finish();
                    }
                });
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Keeps the display awake while the camera preview is running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_master_capture);
        setTitle(R.string.master_apprentice);
        initView();

        // Registered before any request can be sent, so no response is missed.
        appRuntime.registerObserver(relationCallback);

        // The timer and beep manager live for the whole activity; onResume and onPause only resume
        // and pause them, and onDestroy shuts the timer down.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        appRuntime.unregisterObserver(relationCallback);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops the decode loop before the camera driver is closed underneath it.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();

        // With no surface yet, onResume had added this activity as a callback; removing it keeps a
        // late surfaceCreated from opening the camera while paused.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh CameraManager on each resume, since onPause closed the previous driver.
        cameraManager = new CameraManager(getApplication());
        captureHandler = null;
        beepManager.updatePrefs();
        inactivityTimer.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause, the camera opens now; otherwise it waits for
        // surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Ensures the camera opens only once per surface, even when onResume got there first.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will wait for a new surface before opening the camera.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Sends the apprenticeship request for a scanned id with the current role, dropping ids of
     * zero or below; it is reached only after handleDecode's integer check.
     */
    private void checkTeachRelationship(String uid) {
        if (Long.parseLong(uid) <= 0)
            return;

        ((RemoteDataManager) appRuntime.getManager(3)).getApprenticeship(uid, role);
    }

    /**
     * 请求师徒关系
     */
    private void requestApprenticeship(String uid) {
        // Builds the check request from the scanned id and the chosen role; relationCallback
        // handles the reply.
        RemoteDataManager apiManager = (RemoteDataManager) appRuntime.getManager(3);
        PrefStore.getInstance().getString("tenantId");
        ApprenticeshipInfo info = new ApprenticeshipInfo();
        info.user_id = Long.parseLong(uid);
        info.apprenticeship = role;
        apiManager.checkApprenticeship(info);
    }

    /**
     * 初始化相机
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // A null holder throws instead of showing the camera error dialog.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // Only one CaptureHandler per resume; onPause nulls it so the next resume builds one
            // against the new CameraManager.
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this, null, null, null, cameraManager);
            }
            // Runs after the driver opens because it needs the camera's screen resolution.
            calculateScanArea();
        } catch (IOException ioe) {
            // Open failures of either kind end in the same dialog, which closes the screen.
            showCameraError();
        } catch (RuntimeException e) {
            showCameraError();
        }
    }

    /**
     * Reads the status bar height through reflection on the platform's internal dimension class;
     * any failure yields 0, leaving the y offset uncorrected.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return 0;
    }

    /**
     * Maps the scan frame's position into preview coordinates, scaling horizontal values by
     * screenResolution.y over the container width and vertical values by screenResolution.x over
     * the container height. Example: a frame at x=90 and 900 wide in a 1080-wide container, with
     * screenResolution.y of 1920, gives left 90*1920/1080=160 and right 160+900*1920/1080=1760.
     * Multiplying before dividing keeps integer precision.
     */
    private void calculateScanArea() {
        Point screenResolution = cameraManager.getScreenResolution();

        int[] location = new int[2];
        scanAreaLayout.getLocationInWindow(location);
        int layoutX = location[0];
        int layoutY = location[1];
        // The window position is measured from the window top, so the status bar height is
        // subtracted to measure y below it.
        layoutY -= getStatusBarHeight();
        int layoutWidth = scanAreaLayout.getWidth();
        int layoutHeight = scanAreaLayout.getHeight();
        int containerWidth = scanContainer.getWidth();
        int containerHeight = scanContainer.getHeight();

        int scanAreaLeft = layoutX * screenResolution.y / containerWidth;
        int scanAreaTop = layoutY * screenResolution.x / containerHeight;
        int scanAreaRight = scanAreaLeft + layoutWidth * screenResolution.y / containerWidth;
        int scanAreaBottom = scanAreaTop + layoutHeight * screenResolution.x / containerHeight;
        scanArea = new Rect(scanAreaLeft, scanAreaTop, scanAreaRight, scanAreaBottom);
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    public Rect getScanArea() {
        return scanArea;
    }

    /**
     * A valid barcode has been found, so give an indication of success and
     * handle the result.
     *
     * @param message the decoded result
     */
    public void handleDecode(Result message) {
        // Each decode resets the inactivity timer and beeps and vibrates before any check, so even
        // a rejected code is acknowledged.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        String text = message.getText() + "";
        // Scanning resumes 3 s later whatever the outcome below.
        handler.postDelayed(restartPreviewRunnable, 3000);

        // A role must be picked first; otherwise the scan is discarded.
        if (StringUtils.isEmpty(role)) {
            ToastUtil.showToast(currentActivity, R.string.toast_please_choose_role);
            return;
        }

        if (TextUtils.isEmpty(text)) {
            Toast.makeText(currentActivity, R.string.toast_scan_result_null, Toast.LENGTH_SHORT).show();
            return;
        }

        //师徒关系校验ID是否整型
        if (!StringUtils.isInteger(text)) {
            Toast.makeText(currentActivity, R.string.toast_no_corresponding_user, Toast.LENGTH_SHORT).show();
            return;
        }

        //如果说确定了扫描的分工信息则建立师徒关系
        scanResult = text;
        // Kept so that both the confirm button and the no-message path can pass it to
        // checkTeachRelationship.
        requestApprenticeship(scanResult);
    }
}
