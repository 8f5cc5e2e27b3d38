/*
 * Describes one community module: its names, a code, a value and whether it is displayed.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class CommunityModule extends BaseEntity {

    /**
     * Known values for code. Compare code against these with equals rather than with repeated
     * literals.
     */
    public static final String CODE_TOPIC = "topic";
    public static final String CODE_MICROBLOG = "microblog";
    public static final String CODE_MULTIPLE = "multiple";
    public static final String CODE_QA = "qa";

    public String name;
    public String code;
    public String value;
    public String sub_name;
    public String rename;
    public boolean display_status;
}
