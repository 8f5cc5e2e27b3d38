/*
 * Holds what is shown for one topic post: its text, the author, department and position, counters,
 * image and video attachment URI lists, pin and like flags, and its topic group. Only a few fields
 * have getters and setters. The rest are public and read directly.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class TopicDetail extends BaseEntity {

    public String topicName;

    public String topicContent;

    /**
     * This is a String, not a boolean, despite its is prefix.
     */
    public String isCream;
    public int likeCount;//点赞总数
    public int commentCount;//评论总数
    public int rewardCount;//奖励总数
    public String departmentName;//部门名称
    public String publishTime;
    public int attachmentType;
    public List<String> attachmentUriList;
    public List<String> attachmentVideoUriList;
    /**
     * stick_flag and stickFlag are two independent booleans. isStick_flag and setStick_flag touch
     * only stick_flag.
     */
    public boolean stick_flag;
    public String authorHeadUrl;
    public long userId;
    public String authorName;
    public String positionName;
    public String type;
    public long authorId;
    public long topicId;
    public boolean likeFlag;
    /**
     * topicGroupId and topic_group_id are likewise separate fields, and nothing keeps them equal.
     */
    public long topicGroupId;
    public int singleRewardNum;//单次奖励的数量
    /**
     * This is typed as Object, so check its runtime type before using it.
     */
    public Object topicGroupCoverId;
    public String topic_group_name;
    public long topic_group_id;
    public String topic_group_desc;
    public String topic_group_cover_url;
    public String topic_group_icon_url;
    //话题下文章数
    public int topic_count;
    public boolean stickFlag;

    public int getAttachmentType() {
        return attachmentType;
    }

    public List<String> getAttachmentUriList() {
        return attachmentUriList;
    }

    public List<String> getAttachmentVideoUriList() {
        return attachmentVideoUriList;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public String getTopicName() {
        return topicName;
    }

    public boolean isStick_flag() {
        return stick_flag;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAttachmentUriList(List<String> attachmentUriList) {
        this.attachmentUriList = attachmentUriList;
    }

    public void setAttachmentVideoUriList(List<String> attachmentVideoUriList) {
        this.attachmentVideoUriList = attachmentVideoUriList;
    }

    public void setStick_flag(boolean stick_flag) {
        this.stick_flag = stick_flag;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

}
