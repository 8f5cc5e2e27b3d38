/*
 * Represents one entry of a notice list: who triggered it, when, on which blog post, plus a
 * message, a numeric type and a new-entry flag. Three nested objects are bound to the JSON keys
 * micro_blog_like, micro_blog and micro_blog_comment. Each of them stays null when the JSON lacks
 * its key.
 */
package com.jalvidor.base.ui.moment.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 
 * 消息列表集合内的每一个消息单元
 */
public class MomentNotice extends BaseEntity {

    public String AuthorId;
    public String AuthorName;
    public long notice_id;
    public String notice_time;
    public long BlogId;
    public String HeaderUrl;
    public String Message;
    public int Type;
    /**
     * IsNew has no accessor, so callers read the field directly.
     */
    public boolean IsNew;
    /**
     * Typed as MomentZanInfo and bound to the key micro_blog_like despite its field name.
     * getReplyComment and setReplyComment expose this same object.
     */
    @Expose
    @SerializedName("micro_blog_like")
    public MomentZanInfo replyComment;
    @Expose
    @SerializedName("micro_blog")
    public MomentEn momentEntity;
    @Expose
    @SerializedName("micro_blog_comment")
    public MomentComment commentEntity;
    
    public String getAuthorId() {
        return AuthorId;
    }
    public void setAuthorId(String authorId) {
        AuthorId = authorId;
    }
    public String getAuthorName() {
        return AuthorName;
    }
    public void setAuthorName(String authorName) {
        AuthorName = authorName;
    }
    /**
     * The accessor names differ from the fields they wrap: getNotifyId wraps notice_id, and
     * getReleaseTime below wraps notice_time.
     */
    public long getNotifyId() {
        return notice_id;
    }
    public void setNotifyId(long notice_id) {
        this.notice_id = notice_id;
    }
    public String getReleaseTime() {
        return notice_time;
    }
    public void setReleaseTime(String notice_time) {
        this.notice_time = notice_time;
    }
    public long getBlogId() {
        return BlogId;
    }
    public void setBlogId(long blogId) {
        BlogId = blogId;
    }
    public String getHeaderUrl() {
        return HeaderUrl;
    }
    public void setHeaderUrl(String headerUrl) {
        HeaderUrl = headerUrl;
    }
    public String getMessage() {
        return Message;
    }
    public void setMessage(String message) {
        Message = message;
    }
    /**
     * Returned as a raw int. This class defines no set of valid types.
     */
    public int getType() {
        return Type;
    }
    public void setType(int type) {
        Type = type;
    }
    public MomentEn getMomentEntity() {
        return momentEntity;
    }
    public void setMomentEntity(MomentEn momentEntity) {
        this.momentEntity = momentEntity;
    }
    public MomentComment getCommentEntity() {
        return commentEntity;
    }
    public void setCommentEntity(MomentComment commentEntity) {
        this.commentEntity = commentEntity;
    }

    public MomentZanInfo getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(MomentZanInfo replyComment) {
        this.replyComment = replyComment;
    }
}
