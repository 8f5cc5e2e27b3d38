/*
 * Describes one home menu entry: its name, navigation code, image URL, frame style, classification
 * and parent id. The nested enum maps each entry type to its three-digit navigation code, and the
 * string constants name the frame styles for img_frame.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 首页菜单实体
 */
public class NavigationEntry extends BaseEntity {
    public static final String RECTANGLE = "rectangle";
    public static final String ROUNDED_RECTANGLE = "rounded_rectangle";
    public static final String CIRCLE = "circle";

    public String name;//名称
    public String navigation_code;
    public String img_url;
    public String img_frame;//显示样式
    public int classification_id;
    public int pid;

    // 菜单入口类型及其对应的 navigation_code
    public enum NavigationType {
        /**
         * Codes run from 001 to 028 in declaration order, each used once. To look up a type from
         * navigation_code, scan values() and compare getCode() with equals, since there is no
         * reverse map.
         */
        COLLEAGUE("001"),
        QA("002"),
        STUDY_MAP("003"),
        TEACHING("004"),
        MAGAZINE("005"),
        LOTTERY("006"),
        BIRTHDAY("007"),
        EXCHANGE_MALL("008"),
        LIVE("009"),
        KNOWLEDGE("010"),
        TASK("011"),
        EXAM("012"),
        LEARENED_COURSE("013"),
        MY_REPORT("014"),
        DOWNLOAD("015"),
        COLLECTION("016"),
        DAILY_TASK("017"),
        SIGN("018"),
        COMMUNITY("019"),
        FEEDBACK("020"),
        INFO_COLLECT("021"),

        CLASSIFICATION("022"),
        TOPIC("023"),
        CERT("024"),
        STUDY_ARRANGE("025"),
        STUDY_PLAN("026"),
        BAOMING_CENTER("027"),
        MY_HOMEWORK("028");


        /**
         * Set once by the constructor and read through getCode.
         */
        String code;

        NavigationType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
