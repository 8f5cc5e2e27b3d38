/*
 * Handles a click on the homework detail screen by opening the first submitted attachment of
 * detail. Images go to the gallery through OpenFirstImageTask; video and audio launch
 * VideoPlayNoticeActivity with the last flag true only for audio.
 */
package com.jalvidor.base.ui.activity;

import android.view.View;

import com.jalvidor.base.ui.entity.HomeworkDetail;

class SubmitFirstAttachmentClickListener implements View.OnClickListener {
    final HomeWorkDetailActivity activity;
    final HomeworkDetail detail;

    SubmitFirstAttachmentClickListener(HomeWorkDetailActivity activity, HomeworkDetail detail) {

        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastDoubleClick flags are dropped before any attachment is read.
        if (activity.isFastDoubleClick())
            return;

        // get(0) needs at least one submitted attachment, and a null type makes the string switch
        // throw; other types do nothing.
        switch (detail.getSubmit_attachments().get(0).getAttachment_type()) {
            case "image":
                activity.runOnUiThread(new OpenFirstImageTask(this));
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
