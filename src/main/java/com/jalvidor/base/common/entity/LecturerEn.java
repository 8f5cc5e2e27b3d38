/*
 * Holds one lecturer's platform record and staff profile, including score and course count for a
 * period, and a type flag saying whether it stands for one lecturer or all.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 讲师信息(用户信息)
 */
public class LecturerEn extends BaseEntity {
    /**
     * Values for the type field below: 0 for a single lecturer, 1 for all lecturers.
     */
    public final static int TYPE_SINGLE_LECTURER = 0;
    public final static int TYPE_ALL_LECTURER = 1;

    /**
     * 平台讲师id
     */
    public int id;
    /**
     * 平台讲师职称
     */
    public String positionalTitle;
    /**
     * 平台讲师余量分数
     */
    public double ruleScore;
    /**
     * staff_id--》域名系统中，员工唯一标识符(或staff_code)
     */
    public String staffCode;
    /**
     * 域名系统中，员工id
     */
    public int staffId;
    /**
     * 节课得分(本季度、累计)
     */
    public double score;
    /**
     * 讲课总数(本季度、累计)
     */
    public int courseCount;
    /**
     * 员工名称
     */
    public String staffName;
    /**
     * 头像地址
     */
    public String photo;
    /*type 0 为单个讲师；1为多个讲师；*/
    public int type;
}
