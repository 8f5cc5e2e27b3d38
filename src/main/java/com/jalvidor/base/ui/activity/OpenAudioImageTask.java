/*
 * Runnable that opens the elite list's preview gallery on the first submitted attachment's URL,
 * taken from the AudioAttachmentClickListener that built it.
 */
package com.jalvidor.base.ui.activity;

class OpenAudioImageTask implements Runnable {
    final AudioAttachmentClickListener listener;

    OpenAudioImageTask(AudioAttachmentClickListener listener) {

        this.listener = listener;
    }

    @Override
    public void run() {

        listener.activity.openGallery(listener.submission.getSubmit_attachments().get(0).getAttachment_url());
    }
}
