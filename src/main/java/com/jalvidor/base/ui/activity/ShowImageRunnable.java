/*
 * Shows the listener's file URL as a single image in the activity's image gallery preview when
 * run.
 */
package com.jalvidor.base.ui.activity;

class ShowImageRunnable implements Runnable {
    final AttachmentClickListener listener;

    ShowImageRunnable(AttachmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.showImageGallery(listener.file.getFileUrl());
    }
}
