/*
 * Runnable that opens the elite list's preview gallery on the first submitted attachment URL, read
 * from the VideoAttachmentClickListener that built it.
 */
package com.jalvidor.base.ui.activity;

class OpenVideoImageTask implements Runnable {
    final VideoAttachmentClickListener listener;

    OpenVideoImageTask(VideoAttachmentClickListener listener) {

        this.listener = listener;
    }

    @Override
    public void run() {

        listener.activity.openGallery(listener.submission.getSubmit_attachments().get(0).getAttachment_url());
    }
}
