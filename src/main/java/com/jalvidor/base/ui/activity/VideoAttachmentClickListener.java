package com.jalvidor.base.ui.activity;

import android.view.View;

import com.jalvidor.base.common.entity.HomeworkListResult;

/**
 * Click handler for a submission's video area; it dispatches on the type of the first submitted
 * attachment.
 */
class VideoAttachmentClickListener implements View.OnClickListener {
    final HomeWorkEliteListActivity activity;
    final HomeworkListResult.HomeworkSubmission submission;

    VideoAttachmentClickListener(HomeWorkEliteListActivity activity, HomeworkListResult.HomeworkSubmission submission) {
        this.activity = activity;
        this.submission = submission;

    }

    @Override
    public void onClick(View v) {
        if (activity.isFastDoubleClick())
            return;

        // Needs a non-empty submit list. The adapter attaches this listener only when the first
        // type is video, so the image and audio branches are not reached from there.
        switch (submission.getSubmit_attachments().get(0).getAttachment_type()) {
            case "image":
                activity.runOnUiThread(new OpenVideoImageTask(this));
                break;
            case "video":
                VideoPlayNoticeActivity.launcher(activity, submission.getSubmit_attachments().get(0).getAttachment_name(),
                        submission.getSubmit_attachments().get(0).getAttachment_url(), false);
                break;
            // For audio, true is passed to the shared player.
            case "audio":
                VideoPlayNoticeActivity.launcher(activity, submission.getSubmit_attachments().get(0).getAttachment_name(),
                        submission.getSubmit_attachments().get(0).getAttachment_url(), true);

                break;

        }
    }
}
