/*
 * Runnable that shows the homework detail screen's gallery for the single attachment held by the
 * AttachmentClickListener that built it.
 */
package com.jalvidor.base.ui.activity;

class OpenImageTask implements Runnable {
    final AttachmentClickListener listener;

    OpenImageTask(AttachmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.homeworkActivity.showGallery(listener.attachment.getAttachment_url());
    }
}
