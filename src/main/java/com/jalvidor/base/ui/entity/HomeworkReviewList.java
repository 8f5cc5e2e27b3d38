/*
 * Holds one page of homework submissions together with counts of reviewed and waiting items. The
 * outer class carries the item list, a ReviewPageEn with the paging position and totals, and a
 * CustomEn that has no fields of its own. The three nested types are static, so each can be
 * created without an outer instance. Every field has a plain getter and setter with no validation,
 * and the list is stored and returned as the same reference, so changes a caller makes through it
 * show in this object.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;
import java.util.List;

public class HomeworkReviewList extends BaseEntity {

    /**
     * already_review_count and wait_review_count are set independently of items, and nothing ties
     * either count to the size of the list.
     */
    private int already_review_count;
    private CustomEn custom;
    /**
     * This field has no initializer, so it stays null until setItems is called.
     */
    private List<HomeworkReviewItem> items;
    private ReviewPageEn page;
    private String title;
    private int wait_review_count;

    public int getAlready_review_count() {
        return already_review_count;
    }

    public CustomEn getCustom() {
        return custom;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<HomeworkReviewItem> getItems() {
        return items;
    }

    public ReviewPageEn getPage() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    public int getWait_review_count() {
        return wait_review_count;
    }

    public void setAlready_review_count(int already_review_count) {
        this.already_review_count = already_review_count;
    }

    public void setCustom(CustomEn custom) {
        this.custom = custom;
    }

    /**
     * Keeps the caller's list, so later edits the caller makes to it are visible here.
     */
    public void setItems(List<HomeworkReviewItem> items) {
        this.items = items;
    }

    public void setPage(ReviewPageEn page) {
        this.page = page;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWait_review_count(int wait_review_count) {
        this.wait_review_count = wait_review_count;
    }

    /**
     * Declares no fields, so it carries nothing beyond what BaseEntity provides.
     */
    public static class CustomEn extends BaseEntity {
    }

    /**
     * One entry of the items list, with a getter and setter for each field.
     */
    public static class HomeworkReviewItem extends BaseEntity {

        /**
         * boutique is an int, not a boolean, so any integer is accepted; ReviewSubmitEntity uses
         * the same int field for the review it sends.
         */
        private int boutique;
        private int id;
        private String qualified;
        /**
         * The score is kept as a String, as in ReviewSubmitEntity, so nothing checks that it is
         * numeric.
         */
        private String score;
        private String score_type;
        private boolean show_name;
        private int status;
        private String submit_time;
        private String user_name;

        public int getBoutique() {
            return boutique;
        }

        public int getId() {
            return id;
        }

        public String getQualified() {
            return qualified;
        }

        public String getScore() {
            return score;
        }

        public String getScore_type() {
            return score_type;
        }

        public int getStatus() {
            return status;
        }

        public String getSubmit_time() {
            return submit_time;
        }

        public String getUser_name() {
            return user_name;
        }

        /**
         * Because show_name is a boolean property, its getter uses the is prefix rather than get.
         */
        public boolean isShow_name() {
            return show_name;
        }

        public void setBoutique(int boutique) {
            this.boutique = boutique;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setQualified(String qualified) {
            this.qualified = qualified;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setScore_type(String score_type) {
            this.score_type = score_type;
        }

        public void setShow_name(boolean show_name) {
            this.show_name = show_name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSubmit_time(String submit_time) {
            this.submit_time = submit_time;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

    }

    /**
     * Paging state made of four independent ints. Nothing checks that they agree; for instance, a
     * current_index of 5 is accepted alongside a total_page of 3.
     */
    public static class ReviewPageEn extends BaseEntity {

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
}
