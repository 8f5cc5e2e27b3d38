/*
 * Turns a click on one attachment into opening it: images and documents go to OpenImageTask or
 * OpenDocumentTask, or to the course-screen runnables, posted with runOnUiThread, while video and
 * audio start VideoPlayNoticeActivity with its last flag false for video and true for audio. Each
 * constructor sets exactly one pair of fields and nulls the other. onClick picks the path by
 * whether file is non-null.
 */
package com.jalvidor.base.ui.activity;

import android.view.View;

import com.jalvidor.base.ui.entity.HomeworkDetail;
import com.jalvidor.base.ui.entity.TrainingCourse;

/**
 * Opens one given attachment by its type; unlike the submit-list listeners it also handles "doc".
 * The homework detail screen hands in a homework attachment; the offline course screen hands in a
 * course file, and then types other than doc, img, audio and video do nothing.
 */
class AttachmentClickListener implements View.OnClickListener {
    /**
     * Homework-screen pair, read back by OpenImageTask and OpenDocumentTask; both stay null when
     * the listener is built for a course file.
     */
    final HomeWorkDetailActivity homeworkActivity;
    final HomeworkDetail.HomeworkAttachment attachment;

    /**
     * Course-screen pair; a non-null file is what routes clicks to onCourseFileClick.
     */
    final TrainingCourseOffLineActivity activity;
    final TrainingCourse.CourseFile file;

    AttachmentClickListener(HomeWorkDetailActivity activity, HomeworkDetail.HomeworkAttachment attachment) {
        this.homeworkActivity = activity;
        this.attachment = attachment;
        this.activity = null;
        this.file = null;
    }

    AttachmentClickListener(TrainingCourseOffLineActivity activity, TrainingCourse.CourseFile file) {
        this.homeworkActivity = null;
        this.attachment = null;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        // The course check must come first, because on the course path homeworkActivity and
        // attachment are null.
        if (file != null) {
            onCourseFileClick();
            return;
        }
        // Drops a click that isFastDoubleClick flags, so one tap does not open the viewer twice.
        if (homeworkActivity.isFastDoubleClick())
            return;

        // A null type makes the string switch throw NullPointerException; any type outside image,
        // doc, video and audio does nothing.
        switch (attachment.getAttachment_type()) {
            case "image":
                homeworkActivity.runOnUiThread(new OpenImageTask(this));
                break;
            case "doc":
                homeworkActivity.runOnUiThread(new OpenDocumentTask(this));
                break;
            case "video":
                VideoPlayNoticeActivity.launcher(homeworkActivity, attachment.getAttachment_name(), attachment.getAttachment_url(), false);
                break;
            case "audio":
                VideoPlayNoticeActivity.launcher(homeworkActivity, attachment.getAttachment_name(), attachment.getAttachment_url(), true);
                break;

        }
    }

    private void onCourseFileClick() {
        if (activity.isFastDoubleClick()) return;
        switch (file.getFileType()) {
            case "doc":
                activity.runOnUiThread(new OpenDocumentRunnable(this));
                break;
            case "img":
                activity.runOnUiThread(new ShowImageRunnable(this));
                break;
            case "audio":
                // Launches from activity.currentActivity rather than from the course screen
                // itself.
                VideoPlayNoticeActivity.launcher(activity.currentActivity, file.getFileName(), file.getFileUrl(), true);
                break;
            case "video":
                VideoPlayNoticeActivity.launcher(activity.currentActivity, file.getFileName(), file.getFileUrl(), false);
                break;
        }
    }
}
