/*
 * Holds an access token paired with the course and package IDs it applies to, all as strings.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class CourseAccessEn extends BaseEntity {

    public String token;

    public String courseId;

    public String packageId;
}
