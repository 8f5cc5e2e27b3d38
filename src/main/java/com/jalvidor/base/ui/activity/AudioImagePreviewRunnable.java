/*
 * Runs the review activity's image preview on the URL of the detail's first submitted attachment,
 * reaching both through the stored audio click listener.
 */
package com.jalvidor.base.ui.activity;

class AudioImagePreviewRunnable implements Runnable {
    final AudioAttachmentClickListener clickListener;
    AudioImagePreviewRunnable(AudioAttachmentClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.reviewActivity.previewImage(clickListener.detail.getSubmit_attachments().get(0).getAttachment_url());
    }
}
