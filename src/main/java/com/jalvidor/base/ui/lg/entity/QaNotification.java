/*
 * Data holder for one question-and-answer notification: ids and text of the question, answer,
 * comment and comment reply it points to, the replying user's and staff member's display data, a
 * creation time, a type and a status. isDelete turns the nullable status into a yes/no deleted
 * check. A formatted comment text can be attached through its own setter; this class only stores
 * it and never builds it. Every other member is a plain getter or setter with no checks.
 */
package com.jalvidor.base.ui.lg.entity;

import android.text.SpannableStringBuilder;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 知识问答的通知消息
 */
public class QaNotification extends BaseEntity {
    private long id;
    /**
     * Boxed so it can be absent; isDelete counts null as not deleted, and getStatus hands back the
     * raw value, null included.
     */
    private Integer status;//删除状态，非0表示已删除
    /**
     * Kept as text exactly as set; nothing here parses or checks its format.
     */
    private String create_time;
    /**
     * No constants are defined here for it, and it reads 0 when never set.
     */
    private int type;
    private String reply_user_name;
    private String reply_user_head_url;
    private int account_num;
    private long question_id;
    /**
     * Like the other primitive ids, answer_id, answer_comment_id and answer_comment_id_reply read
     * 0 when never set.
     */
    private long answer_id;
    private long answer_comment_id;
    private long answer_comment_id_reply;
    private long account_id;
    private String question_content;
    private String answer_content;
    private String answer_comment_content;
    private String answer_comment_content_reply;
    private String staff_name;
    private String staff_header_url;
    private String staff_org;
    private long staff_id;
    /**
     * Held as int, while account_id and reply_user_id are long.
     */
    private int notifier_account_id;//通知者的ID
    private long reply_user_id;

    /**
     * Starts null and changes only through setAnswerCommentFormatContent. The builder is mutable
     * and the getter returns the same instance, so edits made through it are seen by every holder
     * of that object.
     */
    private SpannableStringBuilder answerCommentFormatContent;

    /**
     * Checks for null before comparing, so a null status is never unboxed, which would throw a
     * NullPointerException. For example, status 2 gives true, while 0 or null gives false.
     */
    public boolean isDelete(){
        return status!=null && status!=0;
    }

    public void setAnswerCommentFormatContent(SpannableStringBuilder answerCommentFormatContent) {
        this.answerCommentFormatContent = answerCommentFormatContent;
    }

    public SpannableStringBuilder getAnswerCommentFormatContent(){
        return answerCommentFormatContent;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(long answer_id) {
        this.answer_id = answer_id;
    }

    public String getAnswer_content() {
        return answer_content;
    }


    public void setAnswer_content(String answer_content) {
        this.answer_content = answer_content;
    }

    public String getStaff_org() {
        return staff_org;
    }

    public void setStaff_org(String staff_org) {
        this.staff_org = staff_org;
    }

    public long getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(long staff_id) {
        this.staff_id = staff_id;
    }

    public long getAnswer_comment_id() {
        return answer_comment_id;
    }

    public void setAnswer_comment_id(long answer_comment_id) {
        this.answer_comment_id = answer_comment_id;
    }

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public int getAccount_num() {
        return account_num;
    }

    public void setAccount_num(int account_num) {
        this.account_num = account_num;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getStaff_header_url() {
        return staff_header_url;
    }

    public void setStaff_header_url(String staff_header_url) {
        this.staff_header_url = staff_header_url;
    }

    public long getAnswer_comment_id_reply() {
        return answer_comment_id_reply;
    }

    public void setAnswer_comment_id_reply(long answer_comment_id_reply) {
        this.answer_comment_id_reply = answer_comment_id_reply;
    }

    public String getAnswer_comment_content() {
        return answer_comment_content;
    }

    public void setAnswer_comment_content(String answer_comment_content) {
        this.answer_comment_content = answer_comment_content;
    }

    public String getAnswer_comment_content_reply() {
        return answer_comment_content_reply;
    }

    public void setAnswer_comment_content_reply(String answer_comment_content_reply) {
        this.answer_comment_content_reply = answer_comment_content_reply;
    }

    public int getNotifier_account_id() {
        return notifier_account_id;
    }

    public void setNotifier_account_id(int notifier_account_id) {
        this.notifier_account_id = notifier_account_id;
    }

    public String getReply_user_name() {
        return reply_user_name;
    }

    public void setReply_user_name(String reply_user_name) {
        this.reply_user_name = reply_user_name;
    }

    public String getReply_user_head_url() {
        return reply_user_head_url;
    }

    public void setReply_user_head_url(String reply_user_head_url) {
        this.reply_user_head_url = reply_user_head_url;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Passing null makes isDelete return false, the same as 0.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public long getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(long reply_user_id) {
        this.reply_user_id = reply_user_id;
    }
}
