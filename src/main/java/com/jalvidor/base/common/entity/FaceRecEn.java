/*
 * Carries face recognition settings and state for a plan task: whether recognition is needed, an
 * interval, the task and quiz ids, a url and a file path, and whether recognition has succeeded.
 * Every member is a plain accessor with no checks.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class FaceRecEn extends BaseEntity {

    /**
     * isNeedFaceRec : true
     * interval : 5
     * planTaskId : 138764929
     * courseQuizId : 263
     * hasRecSuccess : false
     */

    private boolean isNeedFaceRec;
    /**
     * A plain int with no bounds check; 0 or a negative value passes through unchanged.
     */
    private int interval;
    private long planTaskId;
    private long courseQuizId;
    /**
     * url and filePath are independent, and neither is required, so either or both may be null.
     */
    private String url;
    private String filePath;
    private boolean hasRecSuccess;

    public boolean isNeedFaceRec() {
        return isNeedFaceRec;
    }

    /**
     * The accessor pair is named isNeedFaceRec and setNeedFaceRec, while the field keeps the is
     * prefix.
     */
    public void setNeedFaceRec(boolean needFaceRec) {
        isNeedFaceRec = needFaceRec;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public long getPlanTaskId() {
        return planTaskId;
    }

    public void setPlanTaskId(long planTaskId) {
        this.planTaskId = planTaskId;
    }

    public long getCourseQuizId() {
        return courseQuizId;
    }

    public void setCourseQuizId(long courseQuizId) {
        this.courseQuizId = courseQuizId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isHasRecSuccess() {
        return hasRecSuccess;
    }

    public void setHasRecSuccess(boolean hasRecSuccess) {
        this.hasRecSuccess = hasRecSuccess;
    }
}
