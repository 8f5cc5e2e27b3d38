/*
 * Runnable that has the homework detail screen open the attachment through launchPdfNotice,
 * passing the attachment name as both of the first two arguments, then its URL.
 */
package com.jalvidor.base.ui.activity;

class OpenDocumentTask implements Runnable {
    final AttachmentClickListener listener;

    OpenDocumentTask(AttachmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.homeworkActivity.launchPdfNotice(listener.attachment.getAttachment_name(),
                listener.attachment.getAttachment_name(), listener.attachment.getAttachment_url());
    }
}
