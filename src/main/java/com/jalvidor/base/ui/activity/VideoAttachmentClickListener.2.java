package com.jalvidor.base.ui.activity;

import android.view.View;

import com.jalvidor.base.ui.entity.HomeworkDetail;

/**
 * Click handler for the video attachment area. It acts on the type of the first submitted
 * attachment, so the same handler can preview an image, play a video or play audio.
 */
class VideoAttachmentClickListener implements View.OnClickListener {
    final HomeWorkReviewCheckActivity activity;
    final HomeworkDetail detail;
    VideoAttachmentClickListener(HomeWorkReviewCheckActivity activity,HomeworkDetail detail){
        this.activity = activity;
        this.detail = detail;
    }
    @Override
    public void onClick(View v) {
        if (activity.isFastDoubleClick()) {
            return;
        }
        // A null attachment type throws in a string switch. Unknown types do nothing.
        switch (detail.getSubmit_attachments().get(0).getAttachment_type()) {
            case "image":
                 activity.runOnUiThread(new VideoImagePreviewRunnable(this));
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
