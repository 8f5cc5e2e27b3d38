/*
 * Plain data holder for one comment in the question-and-answer feature: ids linking it to a
 * question, an answer and an earlier comment, its text, a reply user id and a display name, all
 * reached through getters and setters with no checks or logic.
 */
package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 评论
 */
public class QaComment extends BaseEntity {
    private long id;
    /**
     * The long ids read 0 when never set, so a stored 0 cannot be told apart from a missing value.
     */
    private long reply_comment_id;
    private long qa_answer_id;
    private String content;
    /**
     * Unlike the other ids, this one is held as a String.
     */
    private String reply_user_id;
    private long question_id;
    private String comment_name;

    public String getComment_name() {
        return comment_name;
    }

    public void setComment_name(String comment_name) {
        this.comment_name = comment_name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getReply_comment_id() {
        return reply_comment_id;
    }

    public void setReply_comment_id(long reply_comment_id) {
        this.reply_comment_id = reply_comment_id;
    }

    public long getQa_answer_id() {
        return qa_answer_id;
    }

    public void setQa_answer_id(long qa_answer_id) {
        this.qa_answer_id = qa_answer_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(String reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }
}
