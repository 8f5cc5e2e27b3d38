/*
 * Models one page of homework submissions in the same three-part shape as the other list results
 * here: an empty custom section, paging counters and the rows. The rows reuse
 * HomeworkDetail.HomeworkAttachment from the ui entity package for submitted files, so this class
 * depends on that type. Setters store what they are given and getters hand the same objects back,
 * with no copying or validation.
 */
package com.jalvidor.base.common.entity;

import java.util.List;
import com.jalvidor.base.common.entity.BaseEntity;
import com.jalvidor.base.ui.entity.HomeworkDetail;

public class HomeworkListResult extends BaseEntity {

    /**
     * Null until setCustom runs.
     */
    private HomeworkCustomInfo custom;

    private HomeworkPageInfo page;

    /**
     * Null until setItems is called; getItems returns the stored list itself, so callers share and
     * can modify it.
     */
    private List<HomeworkSubmission> items;


    public HomeworkCustomInfo getCustom() {
        return custom;
    }

    public List<HomeworkSubmission> getItems() {
        return items;
    }

    public HomeworkPageInfo getPage() {
        return page;
    }

    public void setCustom(HomeworkCustomInfo custom) {
        this.custom = custom;
    }

    public void setItems(List<HomeworkSubmission> items) {
        this.items = items;
    }

    public void setPage(HomeworkPageInfo page) {
        this.page = page;
    }

    /**
     * Declares no fields, so it carries only what BaseEntity declares.
     */
    public static class HomeworkCustomInfo extends BaseEntity {
    }

    /**
     * Counters are ints defaulting to 0; total_page is stored as given rather than computed from
     * total_size and current_size.
     */
    public static class HomeworkPageInfo extends BaseEntity{
        private int current_index;
        private int current_size;
        private int total_page;
        private int total_size;

        public int getCurrent_index() {
            return current_index;
        }

        public int getCurrent_size() {
            return current_size;
        }

        public int getTotal_page() {
            return total_page;
        }

        public int getTotal_size() {
            return total_size;
        }

        public void setCurrent_index(int current_index) {
            this.current_index = current_index;
        }

        public void setCurrent_size(int current_size) {
            this.current_size = current_size;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public void setTotal_size(int total_size) {
            this.total_size = total_size;
        }
    }

    /**
     * One submission row: score and score_type are strings, submit_time is kept as text, and
     * submit_attachments stays null when no list was set.
     */
    public static class HomeworkSubmission extends BaseEntity {
        private String comment;
        private String homework_content;
        private String score;
        private String score_type;
        private String submit_time;
        private String user_name;
        private List<HomeworkDetail.HomeworkAttachment> submit_attachments;


        public String getComment() {
            return comment;
        }

        public String getHomework_content() {
            return homework_content;
        }

        public String getScore() {
            return score;
        }

        public String getScore_type() {
            return score_type;
        }

        /**
         * Returns the stored attachment list directly, so it may be null and edits to it change
         * this submission.
         */
        public List<HomeworkDetail.HomeworkAttachment> getSubmit_attachments() {
            return submit_attachments;
        }

        public String getSubmit_time() {
            return submit_time;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setHomework_content(String homework_content) {
            this.homework_content = homework_content;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setScore_type(String score_type) {
            this.score_type = score_type;
        }

        public void setSubmit_attachments(List<HomeworkDetail.HomeworkAttachment> submit_attachments) {
            this.submit_attachments = submit_attachments;
        }

        public void setSubmit_time(String submit_time) {
            this.submit_time = submit_time;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
