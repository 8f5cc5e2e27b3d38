/*
 * Opens the first submitted attachment when a submission's video area is clicked, following the
 * same paths as the audio-area listener. A non-null detail selects the review path in
 * onReviewClick. Otherwise activity and submission from the elite list are used, and
 * OpenVideoImageTask reads them back for images. Video and audio open VideoPlayNoticeActivity,
 * passing true as the last argument only for audio.
 */
package com.jalvidor.base.ui.activity;

import android.view.View;

import com.jalvidor.base.common.entity.HomeworkListResult;
import com.jalvidor.base.ui.entity.HomeworkDetail;

/**
 * Click handler for a submission's video area; it dispatches on the type of the first submitted
 * attachment.
 * The elite list hands in a submission; the review screen hands in the homework detail, and
 * then the review screen previews an image.
 */
class VideoAttachmentClickListener implements View.OnClickListener {
    /**
     * Elite-list pair; both null when built for the review screen, where reviewActivity and detail
     * are set instead.
     */
    final HomeWorkEliteListActivity activity;
    final HomeworkListResult.HomeworkSubmission submission;
    final HomeWorkReviewCheckActivity reviewActivity;
    final HomeworkDetail detail;

    VideoAttachmentClickListener(HomeWorkEliteListActivity activity, HomeworkListResult.HomeworkSubmission submission) {
        this.activity = activity;
        this.submission = submission;
        this.reviewActivity = null;
        this.detail = null;

    }

    /** For the review screen: acts on the first submitted attachment of the detail. */
    VideoAttachmentClickListener(HomeWorkReviewCheckActivity activity, HomeworkDetail detail) {
        this.activity = null;
        this.submission = null;
        this.reviewActivity = activity;
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // Tested before activity is touched, because activity is null on the review path.
        if (detail != null) {
            onReviewClick();
            return;
        }
        if (activity.isFastDoubleClick())
            return;

        // The elite list installs this listener only when the first attachment is video, so from
        // there the video branch is taken; get(0) needs a non-empty list.
        switch (submission.getSubmit_attachments().get(0).getAttachment_type()) {
            case "image":
                activity.runOnUiThread(new OpenVideoImageTask(this));
                break;
            case "video":
                VideoPlayNoticeActivity.launcher(activity, submission.getSubmit_attachments().get(0).getAttachment_name(),
                        submission.getSubmit_attachments().get(0).getAttachment_url(), false);
                break;
            case "audio":
                VideoPlayNoticeActivity.launcher(activity, submission.getSubmit_attachments().get(0).getAttachment_name(),
                        submission.getSubmit_attachments().get(0).getAttachment_url(), true);

                break;

        }
    }

    private void onReviewClick() {
        if (reviewActivity.isFastDoubleClick()) {
            return;
        }
        // Review dispatch against detail and reviewActivity. The image preview is handed to
        // VideoImagePreviewRunnable along with this listener.
        switch (detail.getSubmit_attachments().get(0).getAttachment_type()) {
            case "image":
                 reviewActivity.runOnUiThread(new VideoImagePreviewRunnable(this));
                break;
            case "video":
                VideoPlayNoticeActivity.launcher(reviewActivity, detail.getSubmit_attachments().get(0).getAttachment_name(),
                        detail.getSubmit_attachments().get(0).getAttachment_url(), false);
                break;
            case "audio":
                VideoPlayNoticeActivity.launcher(reviewActivity, detail.getSubmit_attachments().get(0).getAttachment_name(),
                        detail.getSubmit_attachments().get(0).getAttachment_url(), true);
                break;

        }
    }
}
