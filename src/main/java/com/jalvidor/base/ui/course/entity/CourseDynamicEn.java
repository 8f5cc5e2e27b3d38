/*
 * Holds one course dynamic post: the sample item id, publish time and text as strings, and the
 * image paths, all public fields set together by the single constructor.
 */
package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.List;

/**
 * 课程动态
 */
public class CourseDynamicEn extends BaseEntity {
    public long item_id; //课程样例ID item_id
    public String publish_time; //公告时间
    public String content; //公告内容
    public List<String> img_url;//动态内图片路径

    public CourseDynamicEn(long item_id, String publish_time, String content, List<String> img_url) {
        this.item_id = item_id;
        this.publish_time = publish_time;
        this.content = content;
        this.img_url = img_url;
    }
}
