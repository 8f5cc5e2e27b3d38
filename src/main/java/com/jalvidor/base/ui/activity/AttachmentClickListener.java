package com.jalvidor.base.ui.activity;

import android.view.View;

import com.jalvidor.base.ui.entity.HomeworkDetail;

/**
 * Opens one given attachment by its type; unlike the submit-list listeners it also handles "doc".
 */
class AttachmentClickListener implements View.OnClickListener {
    final HomeWorkDetailActivity activity;
    final HomeworkDetail.HomeworkAttachment attachment;

    AttachmentClickListener(HomeWorkDetailActivity activity, HomeworkDetail.HomeworkAttachment attachment) {
        this.activity = activity;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are ignored so the target screen is not opened twice.
        if (activity.isFastDoubleClick())
            return;

        // Switching on a null type throws NullPointerException; unmatched types do nothing.
        switch (attachment.getAttachment_type()) {
            case "image":
                activity.runOnUiThread(new OpenImageTask(this));
                break;
            case "doc":
                activity.runOnUiThread(new OpenDocumentTask(this));
                break;
            case "video":
                VideoPlayNoticeActivity.launcher(activity, attachment.getAttachment_name(), attachment.getAttachment_url(), false);
                break;
            case "audio":
                VideoPlayNoticeActivity.launcher(activity, attachment.getAttachment_name(), attachment.getAttachment_url(), true);
                break;

        }
    }
}
