/*
 * Describes one homework item: task text, scoring fields, timing strings and two attachment lists,
 * one for the task and one for what was submitted. Every field is private with a plain getter and
 * setter, so values are stored and returned without checks or conversion. Scores are split between
 * int fields (eligible_score, full_mark) and String fields (score, award_score).
 * HomeworkAttachment is the element type of both lists.
 */
package com.jalvidor.base.ui.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class HomeworkDetail extends BaseEntity {

    private int homework_publish_id;
    /**
     * eligible_score and full_mark are ints, but score is a string, so comparing a score against
     * them needs a parse first.
     */
    private int eligible_score;
    private int full_mark;
    private String homework_content;
    private String require;
    private boolean overtime_is_submit;
    /**
     * Attachments of the homework itself, kept apart from submit_attachments; the field is null
     * until set, not an empty list.
     */
    private List<HomeworkAttachment> attachments;
    private int id;
    private String title;
    private boolean show_name;
    private String lecturer_time;
    private String require_submit_time;
    /**
     * Status is a bare int code, and this class defines no constants for its values.
     */
    private int status;
    private String submit_time;
    private String user_name;
    private String score_type;
    private String review_name;
    /**
     * Held as text, so a non-numeric score is stored and returned exactly as given.
     */
    private String score;
    private String comment;
    private String comment_result;
    private int boutique;
    /**
     * is_require_end and requireEnd are two independent fields with separate accessors, so setting
     * one leaves the other unchanged.
     */
    private boolean is_require_end;
    private List<HomeworkAttachment> submit_attachments;

    /**
     * A string like score, not an int like full_mark.
     */
    private String award_score;

    public String getAward_score() {
        return award_score;
    }

    public void setAward_score(String award_score) {
        this.award_score = award_score;
    }

    private boolean requireEnd;

    /**
     * Reads requireEnd only; isIs_require_end reads the other flag.
     */
    public boolean isRequireEnd() {
        return requireEnd;
    }

    public void setRequireEnd(boolean requireEnd) {
        this.requireEnd = requireEnd;
    }

    public int getHomework_publish_id() {
        return homework_publish_id;
    }

    public void setHomework_publish_id(int homework_publish_id) {
        this.homework_publish_id = homework_publish_id;
    }

    public int getEligible_score() {
        return eligible_score;
    }

    public void setEligible_score(int eligible_score) {
        this.eligible_score = eligible_score;
    }

    public int getFull_mark() {
        return full_mark;
    }

    public void setFull_mark(int full_mark) {
        this.full_mark = full_mark;
    }

    public String getHomework_content() {
        return homework_content;
    }

    public void setHomework_content(String homework_content) {
        this.homework_content = homework_content;
    }

    public String getRequire() {
        return require;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    public boolean isOvertime_is_submit() {
        return overtime_is_submit;
    }

    public void setOvertime_is_submit(boolean overtime_is_submit) {
        this.overtime_is_submit = overtime_is_submit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShow_name() {
        return show_name;
    }

    public void setShow_name(boolean show_name) {
        this.show_name = show_name;
    }

    public String getLecturer_time() {
        return lecturer_time;
    }

    public void setLecturer_time(String lecturer_time) {
        this.lecturer_time = lecturer_time;
    }

    public String getRequire_submit_time() {
        return require_submit_time;
    }

    public void setRequire_submit_time(String require_submit_time) {
        this.require_submit_time = require_submit_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getScore_type() {
        return score_type;
    }

    public void setScore_type(String score_type) {
        this.score_type = score_type;
    }

    public String getReview_name() {
        return review_name;
    }

    public void setReview_name(String review_name) {
        this.review_name = review_name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }


    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment_result() {
        return comment_result;
    }

    public void setComment_result(String comment_result) {
        this.comment_result = comment_result;
    }

    public int getBoutique() {
        return boutique;
    }

    public void setBoutique(int boutique) {
        this.boutique = boutique;
    }

    /**
     * Named isIs_ because the field already begins with is_ and the boolean getter convention adds
     * another is prefix.
     */
    public boolean isIs_require_end() {
        return is_require_end;
    }

    public void setIs_require_end(boolean is_require_end) {
        this.is_require_end = is_require_end;
    }

    /**
     * Returns the stored list reference, so changes made through it alter this object's state.
     */
    public List<HomeworkAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<HomeworkAttachment> attachments) {
        this.attachments = attachments;
    }

    public List<HomeworkAttachment> getSubmit_attachments() {
        return submit_attachments;
    }

    public void setSubmit_attachments(List<HomeworkAttachment> submit_attachments) {
        this.submit_attachments = submit_attachments;
    }

    /**
     * Element type of both attachment lists. It holds the type, name and URL as strings and
     * file_id as a long, each with a plain accessor.
     */
    public static class HomeworkAttachment extends BaseEntity {

        private String attachment_type;
        private String attachment_name;
        private String attachment_url;
        /**
         * A long, unlike the int ids of the outer class; it reads 0 when unset.
         */
        private long file_id;

        public String getAttachment_type() {
            return attachment_type;
        }

        public void setAttachment_type(String attachment_type) {
            this.attachment_type = attachment_type;
        }

        public String getAttachment_name() {
            return attachment_name;
        }

        public void setAttachment_name(String attachment_name) {
            this.attachment_name = attachment_name;
        }

        public String getAttachment_url() {
            return attachment_url;
        }

        public void setAttachment_url(String attachment_url) {
            this.attachment_url = attachment_url;
        }

        public long getFile_id() {
            return file_id;
        }

        public void setFile_id(long file_id) {
            this.file_id = file_id;
        }
    }
}
