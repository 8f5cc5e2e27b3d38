/*
 * Camera callback for a finished shot: it writes the bitmap to the photo file chosen by the
 * activity and shows that file in the avatar view. It then builds a non-cancelable confirmation
 * dialog and stores it in the activity's ownFaceDialog field, which the activity's back-key
 * handling also reads. The confirm, cancel and back-key listeners all receive this object, which
 * gives them the activity and the file.
 */
package com.jalvidor.base.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.jalvidor.ms.R;

import java.io.File;

import app.camera.CameraManager;
import app.camera.ImageUtils;

import app.helper.BlockingDialog;

class PhotoCaptureListener implements CameraManager.PictureListener {

    final VerificationActivity verificationActivity;
    final File photoFile;

    PhotoCaptureListener(VerificationActivity verificationActivity, File photoFile) {
        this.verificationActivity = verificationActivity;
        this.photoFile = photoFile;
    }

    @Override
    public void onPicture(Bitmap bitmap) {
        ImageUtils.getInstance().saveBitmap(bitmap, String.valueOf(photoFile));
        Uri uri = CameraManager.getInstance().getUriFromFile(verificationActivity, photoFile);

        verificationActivity.avatarView.setVisibility(View.VISIBLE);
        verificationActivity.avatarView.setImageURI(uri);
        verificationActivity.ownFaceDialog =
                BlockingDialog.createBlocking(verificationActivity.currentActivity, verificationActivity.getString(R.string.face_collection_own), verificationActivity.getString(R.string.face_collection_own_tips), verificationActivity.getString(R.string.face_collection_own_ok), new ConfirmClickListener(this), verificationActivity.currentActivity.getResources().getString(R.string.cancel), new CancelClickListener(this), false, false);
        verificationActivity.ownFaceDialog.setCancelable(false);
        verificationActivity.ownFaceDialog.setCanceledOnTouchOutside(false);
        verificationActivity.ownFaceDialog.setOnKeyListener(new DialogKeyListener(this));

        // The dialog is shown only while the activity isn't marked destroyed; if it ends up not
        // showing and no upload is running, the button and preview are reset here, because no
        // dialog button will do it.
        if (!verificationActivity.isDestroyed) verificationActivity.ownFaceDialog.show();
        if (!verificationActivity.ownFaceDialog.isShowing()) {
            if (!verificationActivity.isUploading) {
                verificationActivity.takePhotoButton.setClickable(true);
                verificationActivity.avatarView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
