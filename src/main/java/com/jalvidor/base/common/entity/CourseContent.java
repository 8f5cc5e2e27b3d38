/*
 * Text content of a course with a list of image strings and the course id.
 */
package com.jalvidor.base.common.entity;

import java.util.List;
import com.jalvidor.base.common.entity.BaseEntity;

public class CourseContent extends BaseEntity {
    public String content;
    public List<String> imgs;
    public long course_id;
}
