/*
 * Collects what a user enters for a new topic post: title, content, an optional location, the
 * attachment type, uploaded image and video ids, and the target topic group. The local attachment
 * URIs sit in a transient set, so Java serialization keeps the id lists but drops the URIs.
 */
package com.jalvidor.base.common.entity;

import android.net.Uri;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import com.jalvidor.base.common.entity.BaseEntity;

public class TopicPost extends BaseEntity implements Serializable {

    private String title;

    private String content;

    /**
     * Boxed so "no location" can be null; the getters return them as they are.
     */
    private Double latitude;

    private Double longitude;

    private String addressName;

    private int attachmentType;

    /**
     * These are ids, not URIs. These lists and the attachments set are stored apart, and nothing
     * here keeps them in step.
     */
    private List<Long> attachmentIdList;

    private List<Long> attachmentVideoIdList;

    /**
     * This defaults to 0 until set.
     */
    private long topicGroupId;

    /**
     * Java serialization skips this field, so it comes back null after deserialization. Null-check
     * getAttachments.
     */
    private transient Set<Uri> attachments;

    public String getAddressName() {
        return addressName;
    }

    public List<Long> getAttachmentIdList() {
        return attachmentIdList;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public List<Long> getAttachmentVideoIdList() {
        return attachmentVideoIdList;
    }

    public Set<Uri> getAttachments() {
        return attachments;
    }

    public String getContent() {
        return content;
    }

    /**
     * Null when no latitude was set.
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * Null when no longitude was set, as getLatitude.
     */
    public Double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }

    public long getTopicGroupId() {
        return topicGroupId;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setAttachmentIdList(List<Long> attachmentIdList) {
        this.attachmentIdList = attachmentIdList;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAttachmentVideoIdList(List<Long> attachmentVideoIdList) {
        this.attachmentVideoIdList = attachmentVideoIdList;
    }

    public void setAttachments(Set<Uri> attachments) {
        this.attachments = attachments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Accepts null to clear the value, and stores it without any range check.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicGroupId(long topicGroupId) {
        this.topicGroupId = topicGroupId;
    }


}
