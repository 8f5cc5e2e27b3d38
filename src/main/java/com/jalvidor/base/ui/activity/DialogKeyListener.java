/*
 * Key listener on the face confirmation dialog: a back press shows the dialog again if it isn't
 * showing, and returning false leaves the event unconsumed.
 */
package com.jalvidor.base.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {

    final PhotoCaptureListener photoCaptureListener;

    DialogKeyListener(PhotoCaptureListener photoCaptureListener) {
        this.photoCaptureListener = photoCaptureListener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!photoCaptureListener.verificationActivity.ownFaceDialog.isShowing()) {
                photoCaptureListener.verificationActivity.ownFaceDialog.show();
            }
        }
        return false;
    }
}
