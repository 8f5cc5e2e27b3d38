/*
 * Short summary of one topic group: id, name, cover URL, description, post count and pinned flag.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class TopicGroupBrief extends BaseEntity {
    public long topic_group_id;
    //话题圈名称
    public String topic_group_name;
    //话题圈封面图片URL
    public String topic_group_cover_url;
    //话题圈说明
    public String topic_group_desc;
    //话题圈下观点数量
    public int topic_count;
    //是否置顶
    public boolean stick_flag;
}
