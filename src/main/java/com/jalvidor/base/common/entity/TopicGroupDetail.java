/*
 * Holds one topic group's id, name, cover id and URL, description, post count and pinned flag. All
 * fields are private behind plain getters and setters that store and return values unchanged.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class TopicGroupDetail extends BaseEntity {
    /**
     * This is a long here, while TopicDetail keeps topicGroupCoverId as an Object.
     */
    private long topicGroupCoverId;

    /**
     * This is a long here but an int in TopicGroupBrief and TopicDetail. Copying it into either of
     * those needs a cast, which drops the high bits of values above Integer.MAX_VALUE.
     */
    private long topic_count;
    //话题圈封面图片URL
    private String topic_group_cover_url;
    //话题圈说明
    private String topic_group_desc;
    //话题圈id
    private long topic_group_id;
    //话题圈名称
    private String topic_group_name;
    //是否置顶
    private boolean stick_flag;


    public long getTopicGroupCoverId() {
        return topicGroupCoverId;
    }

    public boolean isStick_flag() {
        return stick_flag;
    }

    public long getTopic_count() {
        return topic_count;
    }

    public String getTopic_group_cover_url() {
        return topic_group_cover_url;
    }

    public String getTopic_group_desc() {
        return topic_group_desc;
    }

    public long getTopic_group_id() {
        return topic_group_id;
    }

    public String getTopic_group_name() {
        return topic_group_name;
    }

    public void setStick_flag(boolean stick_flag) {
        this.stick_flag = stick_flag;
    }

    public void setTopicGroupCoverId(long topicGroupCoverId) {
        this.topicGroupCoverId = topicGroupCoverId;
    }

    public void setTopic_count(long topic_count) {
        this.topic_count = topic_count;
    }

    public void setTopic_group_cover_url(String topic_group_cover_url) {
        this.topic_group_cover_url = topic_group_cover_url;
    }

    public void setTopic_group_desc(String topic_group_desc) {
        this.topic_group_desc = topic_group_desc;
    }

    public void setTopic_group_id(long topic_group_id) {
        this.topic_group_id = topic_group_id;
    }

    public void setTopic_group_name(String topic_group_name) {
        this.topic_group_name = topic_group_name;
    }

}
