/*
 * Holds one home-screen carousel banner: its image, how long it shows, and where a tap leads. The
 * TYPE_ constants name the kinds of target, such as an external link, course, exam or survey. The
 * remaining fields carry the target's id, name, URL, plan and solution id.
 */
package com.jalvidor.base.ui.home.entity;

import com.jalvidor.base.ui.entity.Plan;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 首页轮播
 */
public class HomeBannerEn extends BaseEntity {
    public static final int TYPE_LINK = 0;          //外链
    public static final int TYPE_COURSE = 1;        //课程
    public static final int TYPE_LOTTERY = 2;       //抽奖
    public static final int TYPE_EXAM = 3;          //考试
    public static final int TYPE_TRANIN_CLASS = 4;  //面授班
    public static final int TYPE_SURVEY = 5;        //调查问卷
    public static final int TYPE_SOLUTION = 6;  //深度问卷
    public static final int TYPE_TOPIC = 7;  //话题详情
    public static final int TYPE_PEIXUN_PLAN = 8;  //培训计划




    public int link_switch;//外链开关 1打开
    public int link_type;  //外链类型


    public long id;
    public int order;
    public int duration; //轮播
    public String image_url; //图片链接
    public String link_url;  //跳转链接
    public int link_course_id; //条目id


    public Plan plan;
    public String link_course_name; // 跳转name
    public String plan_category;


    //lottery 或 plan 的 solution_id
    public String solution_id;

    /**
     * Creates an empty Plan on first access, so callers never get null. Even after setPlan(null),
     * the next call returns a fresh empty Plan.
     */
    public Plan getPlan() {
        if (plan == null){
            plan = new Plan();
        }
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }
}
