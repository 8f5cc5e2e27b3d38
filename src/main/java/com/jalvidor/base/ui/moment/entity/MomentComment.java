/*
 * Holds one comment on a blog post, details of the comment it replies to if any, and the list of
 * receivers to notify. The receivers list is bound to the JSON key "receivers" by its
 * SerializedName annotation. The two SpannableStringBuilder fields keep display-ready text beside
 * the raw strings. Every field is public and is also reachable through getter and setter pairs,
 * some of which are spelled differently from the fields they wrap.
 */
package com.jalvidor.base.ui.moment.entity;

import android.text.SpannableStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import com.jalvidor.base.common.entity.BaseEntity;

public class MomentComment extends BaseEntity{
	public String comment_author_id;
	public String comment_author_name;
	public String comment_author_department;
	public String comment_author_header_url;
	public String author_id;
	public String comment_time;
	public String content;
	public long comment_id;
	public long blog_id;

	/**
	 * The reply_comment_* fields describe the earlier comment this one answers. Because
	 * reply_comment_id is a primitive long, it stays 0 when it is never set.
	 */
	public long reply_comment_id;
	public String reply_comment_author_id;
	public String reply_comment_author_name;
	public String reply_comment_author_department;

	/**
	 * These three fields are read and written only through the getReplay_* and setReplay_*
	 * accessors below, whose names differ from the field names.
	 */
	public String reply_comment_reply_author_id;
	public String reply_comment_reply_author_name;
	public String reply_comment_content;
	public boolean DelFlag;
	/**
	 * Starts at 0 until setFlag or deserialization changes it. Nothing in this class gives its
	 * values a meaning.
	 */
	public int Flag=0;
	
	
	/**
	 * Starts as an empty list, so getNotifyList on a fresh instance returns a list rather than
	 * null. setNotifyList can still replace it with any list, including null.
	 */
	@Expose
    @SerializedName("receivers")
    public ArrayList<MomentReceiver> NotifyList = new ArrayList<MomentReceiver>();
    /**
     * 该评论的评论者的头像URL.
     * 
     * @return String
     */
    public String getUserHeaderUrl() {
        return comment_author_header_url;
    }
    public void setUserHeaderUrl(String comment_author_header_url) {
        this.comment_author_header_url = comment_author_header_url;
    }
    /**
     * 评论者的姓名.
     * 
     * @return String
     */
    public String getUserName() {
        return comment_author_name;
    }
    public void setUserName(String comment_author_name) {
        this.comment_author_name = comment_author_name;
    }

    /**
     * 评论者的ID.
     *
     * @return String
     */
    public String getUserId() {
        return comment_author_id;
    }
    public void setUserId(String comment_author_id) {
        this.comment_author_id = comment_author_id;
    }
    /**
     * 评论的时间.
     * 
     * @return String
     */
    public String getRelaseTime() {
        return comment_time;
    }
    public void setRelaseTime(String comment_time) {
        this.comment_time = comment_time;
    }
    
    /**
     * Formatted counterparts of content and reply_comment_content, stored here by callers for
     * display. Nothing in this class builds them from the raw strings.
     */
    public SpannableStringBuilder formatContent;
    public SpannableStringBuilder formatRelyCommentContent;
    
    /**
     * 获取评论内容.
     * 
     * @return String
     */
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public long getCommentId() {
        return comment_id;
    }
    public void setCommentId(long comment_id) {
        this.comment_id = comment_id;
    }
    /**
     * Boxes the primitive field, so the result is never null. An id that was never set comes back
     * as 0.
     */
    public Long getReplyCommentId() {
        return reply_comment_id;
    }
    /**
     * Unboxes its argument, so passing null throws a NullPointerException. A call with a primitive
     * long resolves to the overload below instead.
     */
    public void setReplyCommentId(Long replyCommentId) {
        reply_comment_id = replyCommentId;
    }
    public void setReplyCommentId(long reply_comment_id) {
        this.reply_comment_id = reply_comment_id;
    }
    public String getReply_comment_author_id() {
        return reply_comment_author_id;
    }
    public void setReply_comment_author_id(String reply_comment_author_id) {
        this.reply_comment_author_id = reply_comment_author_id;
    }
    /**
     * The accessor names spell "Replay" while the fields spell "reply". Renaming either side
     * breaks code that uses the other spelling.
     */
    public String getReplay_comment_author_name() {
        return reply_comment_author_name;
    }
    public void setReplay_comment_author_name(String reply_comment_author_name) {
        this.reply_comment_author_name = reply_comment_author_name;
    }
    public String getReplay_comment_replay_author_id() {
        return reply_comment_reply_author_id;
    }
    public void setReplay_comment_replay_author_id(String reply_comment_reply_author_id) {
        this.reply_comment_reply_author_id = reply_comment_reply_author_id;
    }
    public String getReplay_comment_replay_author_name() {
        return reply_comment_reply_author_name;
    }
    public void setReplay_comment_replay_author_name(String reply_comment_reply_author_name) {
        this.reply_comment_reply_author_name = reply_comment_reply_author_name;
    }
    public String getReplay_comment_content() {
        return reply_comment_content;
    }
    public void setReplay_comment_content(String reply_comment_content) {
        this.reply_comment_content = reply_comment_content;
    }

    /**
     * DelFlag is false until it is set.
     */
    public boolean isDelFlag() {
        return DelFlag;
    }
    public void setDelFlag(boolean delFlag) {
        DelFlag = delFlag;
    }
    public long getBlogId() {
        return blog_id;
    }
    public void setBlogId(long blog_id) {
        this.blog_id = blog_id;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

    /**
     * Returns whatever a caller stored, which is null if setFormatContent was never called.
     */
    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }
    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }
    public SpannableStringBuilder getRelyCommentFormatContent() {
        return formatRelyCommentContent;
    }
    public void setRelyCommentFormatContent(SpannableStringBuilder formatRelyCommentContent) {
        this.formatRelyCommentContent = formatRelyCommentContent;
    }

    public ArrayList<MomentReceiver> getNotifyList() {
        return NotifyList;
    }

    public void setNotifyList(ArrayList<MomentReceiver> notifyList) {
        NotifyList = notifyList;
    }
}
