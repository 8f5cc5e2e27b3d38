package com.jalvidor.base.ui.entity;

/**
 * A recommended or elective item (course, training class or exam) of a plan.
 */
public class CommonCourseEn extends ValidEn {
    public long id;
    public String name;
    public String type;
    public String solution_id;
    public String thumbnail_url;
    public String publish_time;
    /**
     * num, courseClickCount and praiseCount stay zero when the reply leaves them out.
     */
    public int num;
    public int courseClickCount;
    public int praiseCount;
    public boolean isNew;
    public Plan plan;

    /**
     * Returns the stored Plan itself, so a change made through it changes this item, and it is
     * null when the reply has none.
     */
    public Plan getPlan() {
        return plan;
    }
}
