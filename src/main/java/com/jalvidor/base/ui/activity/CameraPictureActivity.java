/*
 * Base activity that offers dialogs for picking a local image, audio or video, or for capturing a
 * photo or video, and gates each action behind runtime permissions. Each show method builds its
 * dialog on first use and keeps it in a field. The dialog buttons call a request method, which
 * proceeds at once when storage or media permissions are already held, or else asks through
 * RxPermissions and routes the answer to a handle method. On grant the protected hooks
 * getLocalImage, isAudioReady and isVideoReady run and the dialog closes; here the hooks only
 * return true, and subclasses can override them. Capture paths store the resulting file in
 * cameraFile or videoFile.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import app.helper.CameraUtil;
import app.helper.MessageDialog;
import app.helper.VideoCaptureHelper;
import app.permission.PermissionUtils;

import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;

public class CameraPictureActivity extends TitlebarActivity implements CameraGrantListener {

    /**
     * Set by afterCameraGranted from CameraUtil.startCamera; subclasses read it when the capture
     * returns.
     */
    protected File cameraFile;
    /**
     * Set by afterVideoGranted from VideoCaptureHelper.startVideoCapture.
     */
    protected File videoFile;

    /**
     * Each dialog is null until its show method first creates it; the dismiss helpers check for
     * null, so they do nothing before that.
     */
    protected Dialog imageDialog;
    protected Dialog videoDialog;
    protected Dialog audioDialog;

    /**
     * 本地图片相关
     */
    private void handleImagePermission(Boolean aBoolean) throws Throwable {
        // Granted: run the image hook, then close the dialog. Denied: when Android still allows
        // asking again, a short toast is shown; otherwise, typically after a permanent denial, a
        // message dialog explains the storage need.
        if (aBoolean) {
            getLocalImage();
            dismissImageDialog();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ToastUtil.showToast(currentActivity, R.string.toast_permission_storage);
            } else {
                MessageDialog.showMessage(currentActivity,
                        currentActivity.getString(R.string.dlg_title),
                        currentActivity.getString(R.string.permission_storage_tips),
                        currentActivity.getString(R.string.okay));
            }
        }
    }

    /**
     * Hook for subclasses; every caller here ignores the returned value.
     */
    protected boolean getLocalImage() {
        return true;
    }

    protected void dismissImageDialog() {
        if (imageDialog != null) {
            imageDialog.dismiss();
        }
    }


    /**
     * 本地音频相关
     */
    private void handleAudioPermission(Boolean aBoolean) throws Throwable {
        // Same grant and denial handling as the image path, checking the storage rationale, but it
        // runs the audio hook and closes the audio dialog.
        if (aBoolean) {
            isAudioReady();
            dismissAudioDialog();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ToastUtil.showToast(currentActivity, R.string.toast_permission_storage);
            } else {
                MessageDialog.showMessage(currentActivity,
                        currentActivity.getString(R.string.dlg_title),
                        currentActivity.getString(R.string.permission_storage_tips),
                        currentActivity.getString(R.string.okay));
            }
        }
    }

    protected boolean isAudioReady() {
        return true;
    }

    protected void dismissAudioDialog() {
        if (audioDialog != null) {
            audioDialog.dismiss();
        }
    }


    /**
     * 视频相关
     */
    private void handleVideoPermission(Boolean aBoolean) throws Throwable {
        // Same pattern again, for picking a stored video.
        if (aBoolean) {
            isVideoReady();
            dismissVideoDialog();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ToastUtil.showToast(currentActivity, R.string.toast_permission_storage);
            } else {
                MessageDialog.showMessage(currentActivity,
                        currentActivity.getString(R.string.dlg_title),
                        currentActivity.getString(R.string.permission_storage_tips),
                        currentActivity.getString(R.string.okay));
            }
        }
    }

    protected boolean isVideoReady() {
        return true;
    }

    protected void dismissVideoDialog() {
        if (videoDialog != null) {
            videoDialog.dismiss();
        }
    }

    /**
     * 录制视频所需的系统权限
     */
    private void handleVideoPermissionResult(Permission result) throws Throwable {
        // requestEachCombined delivers one result for all requested permissions; granted only when
        // every one of them is granted.
        if (result.granted) {
            // Recording starts only after the combined grant; a denial uses the general
            // permission_tips text instead of the storage text.
            afterVideoGranted();
        } else {
            if (result.shouldShowRequestPermissionRationale) {
                ToastUtil.showToast(currentActivity, R.string.permission_tips);
            } else {
                MessageDialog.showMessage(currentActivity,
                        currentActivity.getString(R.string.dlg_title),
                        currentActivity.getString(R.string.permission_tips),
                        currentActivity.getString(R.string.okay));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the CameraGrantListener, so afterCameraGranted runs once the
        // camera check started from the image dialog passes.
        addCheckPermissionCallback(this);
    }

    /***打开系统图片应用，获取本地图片**/
    private void requestImagePermission() {
        // A new RxPermissions is made for each request; request emits one Boolean for the storage
        // read permission and the lambda forwards it. The handlers declare throws Throwable so
        // they fit RxJava 3's Consumer, whose accept may throw.
        RxPermissions rxPermissions = new RxPermissions(currentActivity);
        if (!PermissionUtils.hasStoragePermissions()) {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> handleImagePermission(aBoolean));
        } else {
            getLocalImage();
            dismissImageDialog();
        }
    }

     /***获取本地音频**/
    private void requestAudioPermission() {
        RxPermissions rxPermissions = new RxPermissions(currentActivity);
        if (!PermissionUtils.hasStoragePermissions()) {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> handleAudioPermission(aBoolean));
        } else {
            isAudioReady();
            dismissAudioDialog();
        }
    }

     /***获取本地视频**/
    private void requestVideoPermission() {
        RxPermissions rxPermissions = new RxPermissions(currentActivity);
        if (!PermissionUtils.hasStoragePermissions()) {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> handleVideoPermission(aBoolean));
        } else {
            isVideoReady();
            dismissVideoDialog();
        }
    }

     /***录制视频**/
    private void requestCameraAndVideoPermissions() {
        RxPermissions rxPermissions = new RxPermissions(currentActivity);
        // Recording needs storage, camera and microphone; requestEachCombined folds all four into
        // one Permission result, so the handler runs once.
        if (!PermissionUtils.hasMediaPermissions()) {
            rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO)
                    .subscribe(result -> handleVideoPermissionResult(result));
        } else {
            afterVideoGranted();
        }
    }

    public void afterVideoGranted() {
        // The helper is given this activity and returns the target file, which is kept in
        // videoFile before the video dialog closes.
        videoFile = VideoCaptureHelper.startVideoCapture(this);
        dismissVideoDialog();
    }


    //*********************** DIALOG ********************************
    protected void createAudioDialog() {
        // The close button in the audio layout is looked up by the get_image_layout_close_btn id,
        // so that id must exist in get_audio_layout or findViewById returns null here.
        audioDialog = new Dialog(this, R.style.transparent_activity);
        audioDialog.setContentView(R.layout.get_audio_layout);
        audioDialog.findViewById(R.id.get_audio_layout_sys_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAudioPermission();
            }
        });
        audioDialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAudioDialog();
            }
        });
    }

    protected void createImageDialog() {
        imageDialog = new Dialog(this, R.style.transparent_activity);
        imageDialog.setContentView(R.layout.get_image_layout);
        // The capture button goes through checkCamera, whose success ends in afterCameraGranted;
        // the system button opens the storage-gated image picker.
        imageDialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCamera();
            }
        });
        imageDialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestImagePermission();
            }
        });
        imageDialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissImageDialog();
            }
        });
    }

    protected void createVideoDialog() {
        videoDialog = new Dialog(this, R.style.transparent_activity);
        videoDialog.setContentView(R.layout.get_video_layout);
        // The video dialog reuses the image layout's button ids: capture records a video, and the
        // system button picks a stored one.
        videoDialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraAndVideoPermissions();
            }
        });
        videoDialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVideoPermission();
            }
        });
        videoDialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissVideoDialog();
            }
        });
    }

    protected void showAudioDialog() {
        // Lazy creation keeps one dialog instance of each kind for the activity's lifetime.
        if (audioDialog == null) {
            createAudioDialog();
        }
        audioDialog.show();
    }

    protected void showImageDialog() {
        if (imageDialog == null) {
            createImageDialog();
        }
        imageDialog.show();
    }

    protected void showVideoDialog() {
        if (videoDialog == null) {
            createVideoDialog();
        }
        videoDialog.show();
    }


    @Override
    public void afterCameraGranted() {
        // CameraGrantListener callback: it stores the photo target file and closes the image
        // dialog.
        cameraFile = CameraUtil.startCamera(this);
        dismissImageDialog();
    }
}
