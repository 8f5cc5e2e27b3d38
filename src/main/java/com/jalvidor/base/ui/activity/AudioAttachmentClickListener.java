package com.jalvidor.base.ui.activity;

import android.view.View;

import com.jalvidor.base.common.entity.HomeworkListResult;

/**
 * Click handler for a submission's audio area; it dispatches on the type of the first submitted
 * attachment.
 */
class AudioAttachmentClickListener implements View.OnClickListener {
    final HomeWorkEliteListActivity activity;
    final HomeworkListResult.HomeworkSubmission submission;

    AudioAttachmentClickListener(HomeWorkEliteListActivity activity, HomeworkListResult.HomeworkSubmission submission) {
        this.activity = activity;
        this.submission = submission;
    }


    @Override
    public void onClick(View v) {
        if (activity.isFastDoubleClick())
            return;

        // Needs a non-empty submit list. The adapter sets this listener only for an audio first
        // attachment, so other branches are not reached from there.
        switch (submission.getSubmit_attachments().get(0).getAttachment_type()) {
            case "image":
                activity.runOnUiThread(new OpenAudioImageTask(this));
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
