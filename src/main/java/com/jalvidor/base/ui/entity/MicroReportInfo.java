/*
 * Report values for one course, held in public fields, with the course's details in a
 * CourseInfoEn.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;

public class MicroReportInfo extends BaseEntity {
    public long course_id;
    public int coin;
    /**
     * credit is a double while coin, exp and rank are ints, so only credit can hold fractions.
     */
    public double credit;
    public int exp;
    public int rank;
    public int exaluate_state;
    public CourseInfoEn courseInfo;
    public boolean isFromShareCourse = false;
}
