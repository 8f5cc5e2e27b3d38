/*
 * Confirm button of the face confirmation dialog: it marks an upload as running, shows a progress
 * indicator and locks the capture button before checking connectivity. With no network it undoes
 * the progress, preview and button changes and shows an error toast. Otherwise it hands the saved
 * photo file to the activity's uploadFace, whose callbacks clear the upload flag.
 */
package com.jalvidor.base.ui.activity;

import android.view.View;

import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.ms.R;

import app.helper.BlockingDialog;

class ConfirmClickListener implements BlockingDialog.ButtonClickListener {

    final PhotoCaptureListener photoCaptureListener;

    ConfirmClickListener(PhotoCaptureListener photoCaptureListener) {
        this.photoCaptureListener = photoCaptureListener;
    }

    @Override
    public void onClick(BlockingDialog dialog, View v) {
        photoCaptureListener.verificationActivity.isUploading = true;
        photoCaptureListener.verificationActivity.showProgress("");
        photoCaptureListener.verificationActivity.takePhotoButton.setClickable(false);
        // 判断有无网络
        if (!NetworkUtil.isNetworkConnected(photoCaptureListener.verificationActivity.currentActivity)) {
            photoCaptureListener.verificationActivity.dismissProgress();
            photoCaptureListener.verificationActivity.avatarView.setVisibility(View.INVISIBLE);
            photoCaptureListener.verificationActivity.takePhotoButton.setClickable(true);
            ToastUtil.showToast(photoCaptureListener.verificationActivity.currentActivity, R.string.error_network);
        } else {
            photoCaptureListener.verificationActivity.uploadFace(photoCaptureListener.photoFile); // 上传人脸至服务端
        }
    }

}
