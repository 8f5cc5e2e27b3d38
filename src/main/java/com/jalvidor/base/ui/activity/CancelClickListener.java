/*
 * Cancel button of the face confirmation dialog: it clears the upload flag, makes the capture
 * button clickable again and hides the photo preview so another shot can be taken.
 */
package com.jalvidor.base.ui.activity;

import android.view.View;

import app.helper.BlockingDialog;

class CancelClickListener implements BlockingDialog.ButtonClickListener {

    final PhotoCaptureListener photoCaptureListener;

    CancelClickListener(PhotoCaptureListener photoCaptureListener) {
        this.photoCaptureListener = photoCaptureListener;
    }

    @Override
    public void onClick(BlockingDialog dialog, View v) {
        photoCaptureListener.verificationActivity.isUploading = false;
        photoCaptureListener.verificationActivity.takePhotoButton.setClickable(true);
        photoCaptureListener.verificationActivity.avatarView.setVisibility(View.INVISIBLE);

    }

}
