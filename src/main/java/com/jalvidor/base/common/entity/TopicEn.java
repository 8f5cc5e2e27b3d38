/*
 * Represents one forum topic with its author, content, attachments, counts and the current user's
 * like and manager flags, and can be passed between Android components as a Parcelable.
 * writeToParcel writes a fixed sequence of fields, and the Parcel constructor reads them back in
 * the same sequence. CREATOR hands that constructor to the platform. Most fields sit behind
 * getters and setters, while isCream, pos, singleRewardNum and attachmentType are public.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

// 论坛topic
public class TopicEn extends BaseEntity implements Parcelable {
    private long topicId;
    private String topicName;
    private String topicContent;
    private String publishTime;
    private long authorId;
    private long userId;
    private String authorName;
    private List<String> attachmentUriList;
    private String positionName;
    private String departmentName;
    private int commentCount;
    private int likeCount;
    // 当前登录人是否点赞
    private boolean likeFlag;
    // 当前登录人是否是管理员
    private boolean isManager;
    private boolean stickFlag;
    private String authorHeadUrl;
    /**
     * isCream is a String and is not written to the parcel, so a copy rebuilt from a parcel has it
     * null.
     */
    public String isCream;
    private long topicGroupId;

    /**
     * 附件视频列表
     */
    private List<String> attachmentVideoUriList;
    /**
     * 视频缩略图列表
     */
    private String topicAttachmentVideos;

    /**
     * pos is not parcelled either; a copy rebuilt from a parcel has it at 0.
     */
    public int pos;
    @Expose(deserialize = false, serialize = false)
    private boolean isRequesting = false;  //是否在请求中
    /**
     * Written and read between stickFlag and topicAttachmentVideos in the parcel sequence.
     */
    public int singleRewardNum;
    /*贴子类型：0、图片，1、语音，2、视频*/
    public int attachmentType;

    /**
     * Needed for building a topic other than from a parcel; because the Parcel constructor is
     * declared, Java no longer supplies a default one.
     */
    public TopicEn () {}

    public List<String> getAttachmentUriList() {
        return attachmentUriList;
    }

    public String getAuthorHeadUrl() {
        return authorHeadUrl;
    }

    public long getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getTopicAttachmentVideos() {
        return topicAttachmentVideos;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public long getTopicGroupId() {
        return topicGroupId;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isLikeFlag() {
        return likeFlag;
    }

    /**
     * Getter for isManager; the matching setter is named setManager rather than setIsManager.
     */
    public boolean isManager() {
        return isManager;
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    public boolean isStickFlag() {
        return stickFlag;
    }

    public void setAttachmentUriList(List<String> attachmentUriList) {
        this.attachmentUriList = attachmentUriList;
    }

    public void setAuthorHeadUrl(String authorHeadUrl) {
        this.authorHeadUrl = authorHeadUrl;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setIsRequesting(boolean isRequesting) {
        this.isRequesting = isRequesting;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikeFlag(boolean likeFlag) {
        this.likeFlag = likeFlag;
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setStickFlag(boolean stickFlag) {
        this.stickFlag = stickFlag;
    }

    public void setTopicAttachmentVideos(String topicAttachmentVideos) {
        this.topicAttachmentVideos = topicAttachmentVideos;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public void setTopicGroupId(long topicGroupId) {
        this.topicGroupId = topicGroupId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<String> getAttachmentVideoUriList() {
        return attachmentVideoUriList;
    }

    public void setAttachmentVideoUriList(List<String> attachmentVideoUriList) {
        this.attachmentVideoUriList = attachmentVideoUriList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.topicId);
        dest.writeString(this.topicName);
        dest.writeString(this.topicContent);
        dest.writeString(this.publishTime);
        dest.writeLong(this.authorId);
        dest.writeLong(this.userId);
        dest.writeString(this.authorName);
        // writeStringList accepts null and records it, so createStringArrayList later returns null
        // rather than an empty list.
        dest.writeStringList(this.attachmentUriList);
        dest.writeString(this.positionName);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.likeCount);
        dest.writeString(this.departmentName);
        dest.writeString(this.authorHeadUrl);
        // Booleans travel as single bytes, 1 for true and 0 for false; the constructor turns any
        // nonzero byte back into true.
        dest.writeByte(this.likeFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isManager ? (byte) 1 : (byte) 0);
        dest.writeLong(this.topicGroupId);
        dest.writeByte(this.stickFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.singleRewardNum);
        dest.writeString(this.topicAttachmentVideos);
        dest.writeInt(this.attachmentType);
        dest.writeStringList(this.attachmentVideoUriList);
    }

    /**
     * Rebuilds a topic by reading values in the sequence writeToParcel wrote them; fields outside
     * that sequence keep their defaults.
     */
    protected TopicEn(Parcel in) {
        this.topicId = in.readLong();
        this.topicName = in.readString();
        this.topicContent = in.readString();
        this.publishTime = in.readString();
        this.authorId = in.readLong();
        this.userId = in.readLong();
        this.authorName = in.readString();
        this.attachmentUriList = in.createStringArrayList();
        this.positionName = in.readString();
        this.commentCount = in.readInt();
        this.likeCount = in.readInt();
        this.departmentName = in.readString();
        this.authorHeadUrl = in.readString();
        this.likeFlag = in.readByte() != 0;
        this.isManager = in.readByte() != 0;
        this.topicGroupId = in.readLong();
        this.stickFlag = in.readByte() != 0;
        this.singleRewardNum = in.readInt();
        this.topicAttachmentVideos = in.readString();
        this.attachmentType = in.readInt();
        this.attachmentVideoUriList = in.createStringArrayList();
    }

    /**
     * Lets the platform rebuild topics and topic arrays from a parcel; Parcelable only finds this
     * field if it is public, static and named CREATOR.
     */
    public static final Creator<TopicEn> CREATOR = new Creator<TopicEn>() {
        @Override
        public TopicEn createFromParcel(Parcel source) {
            return new TopicEn(source);
        }

        @Override
        public TopicEn[] newArray(int size) {
            return new TopicEn[size];
        }
    };
}
