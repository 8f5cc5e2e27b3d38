/*
 * Holds a comment's text, its topic and an optional reply target, with getters and setters for the
 * private fields and public fields for the reply user.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.io.Serializable;

public class CommentEn extends BaseEntity implements Serializable {
    public long commmentId;
    private long topicId;
    private String content;
    /**
     * Boxed Long, so a comment with no reply target can carry null, unlike the primitive topicId.
     */
    private Long replyId;
    public String reply_to_user_id;
    public String reply_to_user_name;

    public String getContent() {
        return content;
    }

    public Long getReplyId() {
        return replyId;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReplyId(Long replyId) {
        this.replyId = replyId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }
}
