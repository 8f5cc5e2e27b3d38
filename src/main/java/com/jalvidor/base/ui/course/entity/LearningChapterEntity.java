/*
 * Maps one row of the LPLearningChapterEn table through ORMLite. Each row pairs a user id and a
 * course id with an integer node id, and every column has a plain getter and setter.
 */
package com.jalvidor.base.ui.course.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.jalvidor.base.common.entity.BaseEntity;

@DatabaseTable(tableName = "LPLearningChapterEn")
public class LearningChapterEntity extends BaseEntity {
    @DatabaseField
    public String userId;
    @DatabaseField
    public String courseId;
    @DatabaseField
    public int nodeId;
    /**
     * The database generates this key on insert, so a newly built entity holds the int default of
     * 0 until it is stored.
     */
    @DatabaseField(generatedId = true)
    public int id;

    public String getCourseId() {
        return this.courseId;
    }

    public int getId() {
        return this.id;
    }

    public int getNodeId() {
        return this.nodeId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
