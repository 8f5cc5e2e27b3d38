/*
 * Dispatches the same way as SubmitFirstAttachmentClickListener, except that images go through
 * OpenFirstSubmitImageTask. It opens the first submitted attachment of detail on the homework
 * detail screen.
 */
package com.jalvidor.base.ui.activity;

import android.view.View;

import com.jalvidor.base.ui.entity.HomeworkDetail;

class SubmitFirstAttachmentClickListener2 implements View.OnClickListener {
    final HomeWorkDetailActivity activity;
    final HomeworkDetail detail;

    SubmitFirstAttachmentClickListener2(HomeWorkDetailActivity activity, HomeworkDetail detail) {

        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastDoubleClick flags are dropped before any attachment is read.
        if (activity.isFastDoubleClick())
            return;

        // Only the first submitted attachment counts. The list must be non-empty, and types other
        // than image, video and audio do nothing.
        switch (detail.getSubmit_attachments().get(0).getAttachment_type()) {
            case "image":
                activity.runOnUiThread(new OpenFirstSubmitImageTask(this));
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
