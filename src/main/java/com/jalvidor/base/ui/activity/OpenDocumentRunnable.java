/*
 * Opens the attachment file held by the given AttachmentClickListener through its activity's
 * openDocument, passing the file name as both type and title, plus the file URL.
 */
package com.jalvidor.base.ui.activity;

class OpenDocumentRunnable implements Runnable {
    final AttachmentClickListener listener;

    OpenDocumentRunnable(AttachmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.openDocument(listener.file.getFileName(), listener.file.getFileName(), listener.file.getFileUrl());
    }
}
