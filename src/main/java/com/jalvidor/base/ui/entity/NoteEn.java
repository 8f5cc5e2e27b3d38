/*
 * Holds one note: the ids of its course, plan and teacher, their display names, and the note text.
 * The video progress and creation time are kept as strings. Unlike the snake_case entities beside
 * it, the fields use camelCase, and each getter returns its field unchanged.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A study note on a course.
 */
public class NoteEn extends BaseEntity {
    public long id;
    public long courseId;
    public long planId;
    public long teacherId;
    public String courseName;
    public String teacherName;
    public String note;
    public String videoProgress;
    public String createTime;
    public int count;

    public long getId() {
        return id;
    }

    public long getCourseId() {
        return courseId;
    }

    public long getPlanId() {
        return planId;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getNote() {
        return note;
    }

    public String getVideoProgress() {
        return videoProgress;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCount() {
        return count;
    }
}
