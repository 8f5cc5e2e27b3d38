/*
 * Holds a topic group's profile: identity, name, description, icon and cover images, status,
 * operator authority, counts, introduction links and a list of admins. Fields are private behind
 * getters and setters, with two getters that replace null and one accessor pair whose name differs
 * from its field.
 */
package com.jalvidor.base.common.entity;

import java.util.List;
import com.jalvidor.base.common.entity.BaseEntity;

public class TopicGroup extends BaseEntity {
    private int viewCount;
    private long topicGroupId;
    private String topicGroupName;
    private String topicGroupDesc;
    private String topicGroupIconUrl;
    private String topicGroupCoverUrl;
    private String status;
    private String operatorAuth;
    private int topicCount;
    private String introductURL;
    private String introductCoverURL;
    private List<TopicGroupAdmin> adminList;

    public int getViewCount() {
        return viewCount;
    }

    public long getTopicGroupId() {
        return topicGroupId;
    }

    public String getTopicGroupName() {
        return topicGroupName;
    }

    public String getTopicGroupDesc() {
        return topicGroupDesc;
    }

    public String getTopicGroupIconUrl() {
        // Returns an empty string instead of null, so callers can use the icon and cover URLs
        // without a null check; the other String getters can still return null.
        return topicGroupIconUrl == null ? "" : topicGroupIconUrl;
    }

    public String getTopicGroupCoverUrl() {
        return topicGroupCoverUrl == null ? "" : topicGroupCoverUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getOperatorAuth() {
        return operatorAuth;
    }

    public int getTopicCount() {
        return topicCount;
    }

    /**
     * The accessor pair is named Introduct_url while the field is introductURL, so bean properties
     * derived from accessors and from fields carry different names here.
     */
    public String getIntroduct_url() {
        return introductURL;
    }

    public String getIntroductCoverURL() {
        return introductCoverURL;
    }

    /**
     * Returns the stored list itself, null until setAdminList runs.
     */
    public List<TopicGroupAdmin> getAdminList() {
        return adminList;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setTopicGroupId(long topicGroupId) {
        this.topicGroupId = topicGroupId;
    }

    public void setTopicGroupName(String topicGroupName) {
        this.topicGroupName = topicGroupName;
    }

    public void setTopicGroupDesc(String topicGroupDesc) {
        this.topicGroupDesc = topicGroupDesc;
    }

    public void setTopicGroupIconUrl(String topicGroupIconUrl) {
        // Stores null as given; the substitution happens only on read.
        this.topicGroupIconUrl = topicGroupIconUrl;
    }

    public void setTopicGroupCoverUrl(String topicGroupCoverUrl) {
        this.topicGroupCoverUrl = topicGroupCoverUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOperatorAuth(String operatorAuth) {
        this.operatorAuth = operatorAuth;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public void setIntroduct_url(String introduct_url) {
        this.introductURL = introduct_url;
    }

    public void setIntroductCoverURL(String introductCoverURL) {
        this.introductCoverURL = introductCoverURL;
    }

    public void setAdminList(List<TopicGroupAdmin> adminList) {
        this.adminList = adminList;
    }

    /**
     * An admin entry with a long user id and a name as public fields.
     */
    public static class TopicGroupAdmin extends BaseEntity {
        public long userId;
        public String name;
    }
}
