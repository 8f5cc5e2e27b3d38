/*
 * Wraps one schema string in a public field; this class neither parses it nor checks which kind of
 * schema it is.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class SchemaEn extends BaseEntity {
    /**
     * 动态获取schema中二维码schema
     * type为视频直播类型（非回放类视频）
     * type为内容中心对应内容详情（针对课程，文档，资料，直播）(type:content)
     * type为电子书对应电子书类型内容详情(type:ebook)
     * type为考试中心对应试卷的试卷信息(type:exam_center)
     * type为扫码签到
     * type为扫码登录
     */
    public String schema;
}
