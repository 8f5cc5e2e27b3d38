package com.jalvidor.base.ui.activity;

import android.view.View;

import com.jalvidor.base.ui.entity.HomeworkDetail;

/**
 * Click handler for the audio attachment area. Like VideoAttachmentClickListener, it acts on the
 * type of the first submitted attachment.
 */
class AudioAttachmentClickListener implements View.OnClickListener {
    final HomeWorkReviewCheckActivity activity;
    final HomeworkDetail detail;
    AudioAttachmentClickListener(HomeWorkReviewCheckActivity activity, HomeworkDetail detail){
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        if (activity.isFastDoubleClick()) {
            return;
        }
        // A null attachment type throws in a string switch. Unknown types are ignored. The last
        // argument to launcher is true only for audio.
        switch (detail.getSubmit_attachments().get(0).getAttachment_type()) {
            case "image":
                activity.runOnUiThread(new AudioImagePreviewRunnable(this));
                break;
            case "video":
                VideoPlayNoticeActivity.launcher(activity, detail.getSubmit_attachments().get(0).getAttachment_name(),
                        detail.getSubmit_attachments().get(0).getAttachment_url(), false);
                break;
            case "audio":
                VideoPlayNoticeActivity.launcher(activity, detail.getSubmit_attachments().get(0).getAttachment_name(),
                        detail.getSubmit_attachments().get(0).getAttachment_url(), true);
                break;

        }
    }
}
