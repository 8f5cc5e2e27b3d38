/*
 * Runnable that shows the homework detail screen's gallery on the first submitted attachment URL
 * of the SubmitFirstAttachmentClickListener that built it.
 */
package com.jalvidor.base.ui.activity;

class OpenFirstImageTask implements Runnable {
    final SubmitFirstAttachmentClickListener listener;
    OpenFirstImageTask(SubmitFirstAttachmentClickListener listener) {

        this.listener = listener;
    }

    @Override
    public void run() {

        listener.activity.showGallery(listener.detail.getSubmit_attachments().get(0).getAttachment_url());
    }
}
