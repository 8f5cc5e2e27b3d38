/*
 * QR scanning screen: CaptureHandler decodes the camera preview shown on a SurfaceView, inside a
 * scan rectangle that this activity maps from screen to camera coordinates. The camera opens in
 * initCamera, reached from onResume when the surface survived a pause, or from surfaceCreated when
 * it did not. onPause tears down the handler, timer, beeper and driver. A decode from the camera,
 * or a picture chosen in the album that DownloadManager decodes and reports back to
 * decodeCallback, ends in handleDecode, which passes the Result on and closes the screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;
import app.qrcode.BeepManager;
import app.qrcode.CaptureHandler;
import app.qrcode.CaptureHost;
import app.qrcode.InactivityTimer;
import app.remote.DownloadManager;
import app.remote.EventObserver;
import app.runtime.ApiResponse;

import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.ms.R;

import com.google.zxing.Result;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import camera.CameraManager;

/**
 * 扫描页面
 */
public final class CaptureActivity extends TitlebarActivity implements SurfaceHolder.Callback, CaptureHost {
    private static final String TAG = CaptureActivity.class.getSimpleName();
    // 二维码扫描控件container
    private RelativeLayout scanContainer = null;
    // 二维码扫描控件区域
    private RelativeLayout scanAreaView = null;
    // 扫描线上下滑动的图片
    private ImageView scanLine = null;
    private CameraManager cameraManager;
    private CaptureHandler captureHandler;

    private Rect scanArea;
    /**
     * True while the preview surface exists; it decides in onResume whether to open the camera now
     * or wait for surfaceCreated.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    /**
     * Whether the title bar shows the album entry; it is filled from the launch intent's showablum
     * extra.
     */
    private boolean showAlbum = false;

    private DownloadManager scanService;

    private void initView() {
        scanContainer = (RelativeLayout) findViewById(R.id.rl_scan_container);
        scanAreaView = (RelativeLayout) findViewById(R.id.rl_scan_area);
        scanLine = (ImageView) findViewById(R.id.iv_scan_line);
        // Moves the scan line from the top of its parent to 90% of the parent's height over 4.5
        // seconds, repeating forever (-1) and jumping back to the top each time.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        mAnimation.setDuration(4500);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(mAnimation);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, CaptureActivity.class);
        context.startActivity(intent);
    }

    private void showCameraErrorDialog() {
        MessageDialog.showMessageWithListener(currentActivity,
                getString(R.string.dlg_title),
                getString(R.string.init_camera_error),
                getString(R.string.confirm),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View view) {
                        CaptureActivity.this.finish();
                    }
                });
    }

    // 打开相册
    private void openAlbum() {
        // The album opens whatever this check returns; only the toast depends on it.
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, true)) {
            ToastUtil.showToast(this, getString(R.string.sdcard_no_space));
        }
        try {
            // Request code 1001 is matched again in onActivityResult.
            PhotoClassifyActivity.launch(this, null, 1001, 1);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
    }

    private int getStatusBarHeight() {
        try {
            // Reads the status bar height through reflection on the platform's internal dimen
            // class; any failure, such as a missing field, falls back to 0, which leaves the scan
            // rectangle's top unshifted.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An open driver returns early, so a second surface callback cannot reopen it; the handler
        // is created only when absent, since onResume clears it.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this, null, null, null, cameraManager);
            }
            calculateScanArea();
        } catch (IOException ioe) {
            // Open failures of either kind end in a dialog whose button finishes the activity.
            showCameraErrorDialog();
        } catch (RuntimeException e) {
            showCameraErrorDialog();
        }
    }

    private void calculateScanArea() {
        int cropWidth = scanAreaView.getWidth();  // 扫描区域宽
        int cropHeight = scanAreaView.getHeight();  // 扫描区域高
        int containerWidth = scanContainer.getWidth();  // 控件容器宽
        int containerHeight = scanContainer.getHeight();
        // 扫描框距离左边的值
        int rectLeft;
        // 扫描框距离顶部的值
        int rectTop;
        // 相机分辨率按横屏给出，因此 y 对应屏幕宽、x 对应屏幕高
        int resolutionX = cameraManager.getCameraResolution().x;
        int resolutionY = cameraManager.getCameraResolution().y;
        int[] location = new int[2];
        scanAreaView.getLocationInWindow(location);
        int statusBarHeight = getStatusBarHeight();
        // Scales the view rectangle into camera pixels; the frame is landscape, so screen x scales
        // by resolution.y/containerWidth and screen y by resolution.x/containerHeight. Example:
        // container 720x1280, resolution 1920x1080, scan view at (180,400) sized 360x360, status
        // bar 40: left 180*1080/720=270, top (400-40)*1920/1280=540, width and height 540, giving
        // Rect(270,540,810,1080). A container not yet laid out has size 0, so the division throws
        // ArithmeticException, and initCamera's RuntimeException branch turns that into the error
        // dialog.
        rectLeft = location[0] * resolutionY / containerWidth;
        // Location is relative to the window, so the status bar height is subtracted to move the
        // top into the container's frame below it.
        rectTop = (location[1] - statusBarHeight) * resolutionX / containerHeight;
        cropWidth = cropWidth * resolutionY / containerWidth;
        cropHeight = cropHeight * resolutionX / containerHeight;
        scanArea = new Rect(rectLeft, rectTop, cropWidth + rectLeft, cropHeight + rectTop);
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

    public void handleDecode(Result message) {
        // Resets the inactivity timer, gives sound and vibration feedback, hands the result to
        // DownloadManager's listeners, then closes the scanner.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        scanService.fireScanResult(message);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first path in the album's image_urls list is decoded; the answer arrives later
        // through decodeCallback.onDecodePicture.
        if (requestCode == 1001 && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("image_urls");
            if (images != null && images.size() > 0) {
                scanService.fireDecodePicture(images.get(0));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);
        setTitle(R.string.scan_title);
        // Both branches set the same text and listener and differ only in the second argument of
        // setTitlebarShowTextOrDrawable; showAlbum must already be set by onResolveIntent when
        // this runs.
        if (showAlbum) {
            setTitlebarShowTextOrDrawable(2, 1);
            setTitlebarText(2, R.string.album);
            setTitlebarClickListener(2, new OnFeedbackClickListener() {
                @Override
                public boolean onFeedbackClick(View v) {
                    openAlbum();
                    return true;
                }
            });
        } else {
            setTitlebarShowTextOrDrawable(2, 0);
            setTitlebarText(2, R.string.album);
            setTitlebarClickListener(2, new OnFeedbackClickListener() {
                @Override
                public boolean onFeedbackClick(View v) {
                    openAlbum();
                    return true;
                }
            });
        }
        initView();
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        scanService = (DownloadManager) appRuntime.getManager(6);
        appRuntime.registerObserver(decodeCallback);
    }

    @Override
    protected void onDestroy() {
        // The observer is removed before super.onDestroy, so no picture decode result is handled
        // after destruction.
        inactivityTimer.shutdown();
        appRuntime.unregisterObserver(decodeCallback);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The handler is stopped and cleared before the driver closes; onResume later builds a
        // fresh one.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();
        // Without a surface, the callback added in onResume is removed, so a later surfaceCreated
        // cannot open the camera while paused.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        showAlbum = intent.getBooleanExtra("showablum", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager is built on every resume because onPause closed the previous driver.
        cameraManager = new CameraManager(getApplication());
        captureHandler = null;
        beepManager.updatePrefs();
        inactivityTimer.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag guards against opening twice if the surface is reported as created while
        // already marked present.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated instead of opening on a destroyed
        // surface.
        hasSurface = false;
    }

    /**
     * Same as launch(Context), but also sets the showablum extra that onResolveIntent reads.
     */
    public static void launch(Context context, boolean showAlbum) {
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("showablum", showAlbum);
        context.startActivity(intent);
    }

    private EventObserver decodeCallback = new EventObserver() {
        @Override
        public void onDecodePicture(ApiResponse<String> response) {
            // A null payload means nothing was decoded from the picture, so only a toast is shown;
            // text is wrapped in a Result with no raw bytes, points or format so it follows the
            // same path as a camera decode.
            String text = response.data;
            if (text == null) {
                ToastUtil.showToast(CaptureActivity.this, R.string.no_scan_result_for_app);
            } else {
                Result message = new Result(text, null, null, null);
                handleDecode(message);
            }
        }
    };
}
