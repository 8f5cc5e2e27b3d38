/*
 * Holds one comment record: the user id, the text, a staff name, the question and item ids, and
 * two nested payloads, one for a comment on an answer and one for a comment on another comment.
 * The outer class only stores and returns values. Each nested type keeps its own status and
 * derives isDelete from it.
 */
package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class LGCommentEn2 extends BaseEntity {

    /**
     * Filled when the comment targets an answer; the getter returns whatever was set, so null
     * means no answer payload was given.
     */
    private CommentToAnswerEn comment_to_answer;
    private long user_id;
    private String content;
    private String staff_name;
    private long question_id;
    /**
     * Filled when the comment targets another comment; like comment_to_answer it is returned
     * unchanged, null if never set.
     */
    private CommentToCommentEn comment_to_comment;
    private long item_id;

    public CommentToAnswerEn getComment_to_answer() {
        return comment_to_answer;
    }

    public void setComment_to_answer(CommentToAnswerEn commentToAnswerEn) {
        this.comment_to_answer = commentToAnswerEn;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public CommentToCommentEn getComment_to_comment() {
        return comment_to_comment;
    }

    public void setComment_to_comment(CommentToCommentEn commentToCommentEn) {
        this.comment_to_comment = commentToCommentEn;
    }

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }


    // commentToAnswer
    public static class CommentToAnswerEn extends BaseEntity {

        private String answer_content;
        /**
         * Boxed so that a missing status stays null instead of defaulting to 0.
         */
        private Integer status;

        public String getAnswer_content() {
            return answer_content;
        }

        public void setAnswer_content(String answer_content) {
            this.answer_content = answer_content;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        /**
         * Any non-null, non-zero status counts as deleted, so both null and 0 read as present;
         * status 1 or -1 gives true. The null check must come first because unboxing a null
         * Integer throws.
         */
        public boolean isDelete() {
            return status != null && status != 0;
        }
    }

    /**
     * Holds the target user's id and name, the reply text and its status.
     */
    public static class CommentToCommentEn extends BaseEntity {

        private long comment_target_userId;
        private String comment_content;
        private String comment_target_name;
        private Integer status;

        public long getComment_target_userId() {
            return comment_target_userId;
        }

        public void setComment_target_userId(long comment_target_userId) {
            this.comment_target_userId = comment_target_userId;
        }

        public String getComment_content() {
            return comment_content;
        }

        public void setComment_content(String comment_content) {
            this.comment_content = comment_content;
        }

        public String getComment_target_name() {
            return comment_target_name;
        }

        public void setComment_target_name(String comment_target_name) {
            this.comment_target_name = comment_target_name;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
        /**
         * Same rule as CommentToAnswerEn.isDelete: null or 0 means not deleted, any other value
         * means deleted.
         */
        public boolean isDelete(){
            return status != null && status != 0;
        }
    }
}
