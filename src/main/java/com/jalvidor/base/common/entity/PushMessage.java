/*
 * Identifies one push notification by a numeric message id, a string id and a type string. The
 * static constants list the type strings to compare type against. They cover approvals, live
 * sessions, inspections, surveys, training classes, course selection, announcements, rankings,
 * tutorials, certificates, expiring gold, plans, rewards and learning routes.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class PushMessage extends BaseEntity {
    /**
     * APPROVAL, TUTORIAL, CERT and COIN carry no TYPE_ prefix but sit in the same set of type
     * strings.
     */
    public static final String APPROVAL = "approval";
    public static final String TYPE_LIVE = "live";
    /**
     * The constant name mentions live, but its value is just inspection.
     */
    public static final String TYPE_LIVE_INSPECTION = "inspection";
    public static final String TYPE_SURVEY = "survey";
    public static final String TYPE_TRAINING_CLASS = "training_class";
    public static final String TYPE_OPTION_TRAINING_CLASS = "option_training_class";
    // 选课推送过来的数据
    public static final String TYPE_OPTION_COURSE = "option_course";
    public static final String TYPE_ANNOUNCEMENT_CHANGE = "announcement_change";
    // 排下榜数据改变
    public static final String TYPE_ARRANGE_CHANGE = "arrange_change";
    public static final String TYPE_ANNOUNCEMENT = "announcement";
    public static final String TUTORIAL = "tutorial";
    public static final String CERT = "certificate";
    public static final String COIN = "goldoverdue";  //金币即将过期
    public static final String TYPE_PLAN = "plan";
    public static final String TYPE_REWARDASSIGN = "rewardAssign";//奖励
    //路径切片
    public static final String LEARN_MAP = "study_route_change";
    public static final String LEARN_MAP_DETAIL = "study_route_reminder";
    public static final String LEARN_MAP_ASSESS = "study_route_assess";
    /**
     * message_id is an int and id is a String. They are separate fields, and neither is derived
     * from the other.
     */
    private int message_id;
    private String id;
    /**
     * This is a plain String that may be null, so match it as CONSTANT.equals(type).
     */
    private String type;

    public String getId() {
        return id;
    }

    public int getMessage_id() {
        return message_id;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
