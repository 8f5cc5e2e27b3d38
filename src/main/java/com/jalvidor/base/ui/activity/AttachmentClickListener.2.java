package com.jalvidor.base.ui.activity;

import android.view.View;

import com.jalvidor.base.ui.entity.TrainingCourse;

/**
 * Opens an attachment by its type; types other than doc, img, audio and video do nothing.
 */
class AttachmentClickListener implements View.OnClickListener {

    final TrainingCourseOffLineActivity activity;
    final TrainingCourse.CourseFile file;

    AttachmentClickListener(TrainingCourseOffLineActivity activity, TrainingCourse.CourseFile file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps so the same viewer is not opened twice.
        if (activity.isFastDoubleClick()) return;
        switch (file.getFileType()) {
            case "doc":
                activity.runOnUiThread(new OpenDocumentRunnable(this));
                break;
            case "img":
                activity.runOnUiThread(new ShowImageRunnable(this));
                break;
            case "audio":
                // The trailing flag is true for audio and false for video.
                VideoPlayNoticeActivity.launcher(activity.currentActivity, file.getFileName(), file.getFileUrl(), true);
                break;
            case "video":
                VideoPlayNoticeActivity.launcher(activity.currentActivity, file.getFileName(), file.getFileUrl(), false);
                break;
        }
    }
}
