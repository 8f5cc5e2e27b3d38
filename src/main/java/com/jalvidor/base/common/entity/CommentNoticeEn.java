/*
 * Describes one reply notice, bringing the replied comment, the sender, the topic and the topic's
 * author together in one flat record. Each private field has a getter and a setter that only read
 * or assign it, so no value is checked, trimmed or derived in this class. The two string constants
 * give the notice_type values for a replied topic and a replied comment. Fields that are never set
 * keep Java defaults: 0 for numbers and null for the strings and the list.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.List;

public class CommentNoticeEn extends BaseEntity {
    public static final String TYPE_COMMENT = "topic_replied"; // 帖子被回复
    public static final String TYPE_COMMENT_REPLY = "comment_replied"; // 回复评论被回复

    /**
     * Three people appear in a notice: the comment author, the sender and the topic author. Each
     * has an account id and a user id as separate long values, plus a name. Only the sender also
     * has a department name and a header url.
     */
    private long comment_author_account_id;
    private String comment_author_name;
    private long comment_author_user_id;
    private String comment_content;
    /**
     * comment_id, topic_id, topic_notice_id and reply_id are primitive longs, so an id that was
     * never set reads as 0, not null.
     */
    private long comment_id;
    /**
     * Primitive int, so a count that was never set reads as 0; the setter also accepts negative
     * values.
     */
    private int notice_sender_count;
    /**
     * A free string; setNotice_type takes any value, so besides TYPE_COMMENT and
     * TYPE_COMMENT_REPLY it can hold null or a value that matches neither constant.
     */
    private String notice_type;
    /**
     * Kept as the raw string; nothing here parses it into a time.
     */
    private String operate_time;
    /**
     * Stored separately from comment_content; this class never copies one into the other.
     */
    private String reply_content;
    private long sender_account_id;
    private String sender_depart_name;
    private String sender_header_url;
    private String sender_name;
    private long sender_user_id;
    private long topic_author_account_id;
    private String topic_author_name;
    private long topic_author_user_id;
    private String topic_content;
    private long topic_id;
    private long topic_notice_id;
    private String topic_title;
    private List<String> topic_attachment_urls;
    private long reply_id;

    public long getComment_author_account_id() {
        return comment_author_account_id;
    }

    public void setComment_author_account_id(long comment_author_account_id) {
        this.comment_author_account_id = comment_author_account_id;
    }

    public String getComment_author_name() {
        return comment_author_name;
    }

    public void setComment_author_name(String comment_author_name) {
        this.comment_author_name = comment_author_name;
    }

    public long getComment_author_user_id() {
        return comment_author_user_id;
    }

    public void setComment_author_user_id(long comment_author_user_id) {
        this.comment_author_user_id = comment_author_user_id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public int getNotice_sender_count() {
        return notice_sender_count;
    }

    public void setNotice_sender_count(int notice_sender_count) {
        this.notice_sender_count = notice_sender_count;
    }

    /**
     * Returns the stored string as is; compare it with the constants using equals, not ==, and
     * expect null to match neither.
     */
    public String getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public String getOperate_time() {
        return operate_time;
    }

    public void setOperate_time(String operate_time) {
        this.operate_time = operate_time;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public long getSender_account_id() {
        return sender_account_id;
    }

    public void setSender_account_id(long sender_account_id) {
        this.sender_account_id = sender_account_id;
    }

    public String getSender_depart_name() {
        return sender_depart_name;
    }

    public void setSender_depart_name(String sender_depart_name) {
        this.sender_depart_name = sender_depart_name;
    }

    public String getSender_header_url() {
        return sender_header_url;
    }

    public void setSender_header_url(String sender_header_url) {
        this.sender_header_url = sender_header_url;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public long getSender_user_id() {
        return sender_user_id;
    }

    public void setSender_user_id(long sender_user_id) {
        this.sender_user_id = sender_user_id;
    }

    public long getTopic_author_account_id() {
        return topic_author_account_id;
    }

    public void setTopic_author_account_id(long topic_author_account_id) {
        this.topic_author_account_id = topic_author_account_id;
    }

    public String getTopic_author_name() {
        return topic_author_name;
    }

    public void setTopic_author_name(String topic_author_name) {
        this.topic_author_name = topic_author_name;
    }

    public long getTopic_author_user_id() {
        return topic_author_user_id;
    }

    public void setTopic_author_user_id(long topic_author_user_id) {
        this.topic_author_user_id = topic_author_user_id;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public void setTopic_content(String topic_content) {
        this.topic_content = topic_content;
    }

    public long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public long getTopic_notice_id() {
        return topic_notice_id;
    }

    public void setTopic_notice_id(long topic_notice_id) {
        this.topic_notice_id = topic_notice_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public List<String> getTopic_attachment_urls() {
        return topic_attachment_urls;
    }

    /**
     * Stores the caller's list reference, and getTopic_attachment_urls returns that same
     * reference, so edits made through either one reach this notice.
     */
    public void setTopic_attachment_urls(List<String> topic_attachment_urls) {
        this.topic_attachment_urls = topic_attachment_urls;
    }

    public long getReply_id() {
        return reply_id;
    }

    public void setReply_id(long reply_id) {
        this.reply_id = reply_id;
    }
}
