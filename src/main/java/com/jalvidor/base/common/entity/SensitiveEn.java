/*
 * Describes a sensitive word hit with its source, the flagged text and a type string.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class SensitiveEn extends BaseEntity {
    public String from;
    public String sensitive;
    /**
     * type字段含义：content=资讯类 | comment=评论类 | name=名称，呢称类 ,course=课程
     */
    public String type;


}
