/*
 * Wraps a list of CommonCourseEn items in one public field.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.CommonCourseEn;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class OptionalCoursesEntity extends BaseEntity {
    public List<CommonCourseEn> optionalCourses;
}
