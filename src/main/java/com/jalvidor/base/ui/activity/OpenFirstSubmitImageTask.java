/*
 * Runnable that shows the homework detail screen's gallery on the first submitted attachment URL
 * of the SubmitFirstAttachmentClickListener2 that built it.
 */
package com.jalvidor.base.ui.activity;

class OpenFirstSubmitImageTask implements Runnable {
    final SubmitFirstAttachmentClickListener2 listener;
    OpenFirstSubmitImageTask(SubmitFirstAttachmentClickListener2 listener) {

        this.listener = listener;
    }

    @Override
    public void run() {

        listener.activity.showGallery(listener.detail.getSubmit_attachments().get(0).getAttachment_url());
    }
}
