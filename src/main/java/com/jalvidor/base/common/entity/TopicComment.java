/*
 * Represents a comment on a topic within a two-level tree. A first-level comment keeps its replies
 * in sonComments and their count in childCount. A reply points back to its first-level comment
 * through firstComment and may name a target user with toUserId and toUserName. Most fields are
 * private with plain accessors. clickPos, firstComment, toUserId, toUserName, sonComments and
 * childCount are also public, so callers can change them without the setters.
 */
package com.jalvidor.base.common.entity;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class TopicComment extends BaseEntity {

    /**
     * 用于标记点击的列表项 pos
     */
    public int clickPos;
    public TopicComment firstComment;//评论的评论（即二级评论关联的一级评论）
    public long toUserId;//二级评论的评论，目标用户ID
    public String toUserName;//二级评论的评论，目标用户名称
    private long commentBy;
    private long commentId;
    private String commentByName;
    private String commentContent;
    private String commentTime;
    private String photoUrl;
    private long topicId;
    /**
     * This starts as an empty ArrayList, so getSonComments returns null only after
     * setSonComments(null).
     */
    public List<TopicComment> sonComments = new ArrayList<>();
    /**
     * This is kept apart from commentContent. Setting one never updates the other.
     */
    private SpannableStringBuilder formatContent;//评论内容的富文本
    /**
     * This is stored separately from sonComments, so it can differ from sonComments.size().
     */
    public long childCount;//二级评论个数
    private long commentUserId;//当前登录用户ID
    private String departmentName;


    public long getChildCount() {
        return childCount;
    }

    public long getCommentBy() {
        return commentBy;
    }

    public String getCommentByName() {
        return commentByName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public long getCommentUserId() {
        return commentUserId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public TopicComment getFirstComment() {
        return firstComment;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Returns the live list itself, so adding to it changes this comment's replies.
     */
    public List<TopicComment> getSonComments() {
        return sonComments;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setChildCount(long childCount) {
        this.childCount = childCount;
    }

    public void setCommentBy(long commentBy) {
        this.commentBy = commentBy;
    }

    public void setCommentByName(String commentByName) {
        this.commentByName = commentByName;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public void setCommentUserId(long commentUserId) {
        this.commentUserId = commentUserId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setFirstComment(TopicComment firstComment) {
        this.firstComment = firstComment;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
    /**
     * Replaces the list reference. The old list is neither copied nor cleared.
     */
    public void setSonComments(List<TopicComment> sonComments) {
        this.sonComments = sonComments;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

}
