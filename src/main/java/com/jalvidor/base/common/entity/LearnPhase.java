/*
 * Models one phase of a learning path: its sort order, the skill it belongs to, finished and total
 * course counts, how it is submitted, lock and click flags, an optional reminder and a progress
 * state. Every field is private and reached through plain getters and setters that neither
 * validate nor derive anything. Each getter returns the stored value and each setter overwrites
 * it. Boolean fields use isX getters and the rest use getX.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class LearnPhase extends BaseEntity {
//    id	阶段ID
//    name	名称
//    phase_order	排序
//    skill_matrix_id	项目/技能ID
//    skill_matrix_name	项目/技能分类
//    course_finished_num	已完成课程数
//    course_total_num	课程总数
//    complete_way	提交方式（AUTO：自动提交；MANUAL：手动提交）
//    has_lock	隐藏标识（true锁定,false开放）
//    valid_status	开放有效标识
//    valid_click	开放点击赋值（true可以点击，false不能点击）
//    show_reminder_time	是否显示定时
//    reminder_time	定时时间

    private String id;
    private String name;
    /**
     * This is the sort key for phases, but nothing in this class sorts or checks for duplicate
     * orders.
     */
    private int phase_order;
    private String skill_matrix_id;
    private String skill_matrix_name;
    /**
     * The finished and total counts are stored independently. No method computes a ratio or checks
     * that finished does not exceed total, so a caller turning them into progress must handle a
     * total of 0 itself.
     */
    private int course_finished_num;
    private int course_total_num;
    /**
     * This is a raw string. The AUTO and MANUAL values listed above are not enforced, and any
     * other text or null is stored as given.
     */
    private String complete_way;
    private boolean has_lock;
    /**
     * This is a String, unlike the boolean lock and click flags beside it, so a caller must
     * compare its text rather than test it as a flag.
     */
    private String valid_status;
    private boolean valid_click;
    private boolean show_reminder_time;
    /**
     * This defaults to 0 when no reminder was set, and it carries no unit of its own.
     */
    private long reminder_time;
    //状态（COMPLETED：已完成；CURRENT：当前；UNCOMPLETED：未完成）
    private String state;

    public String getComplete_way() {
        return complete_way;
    }

    public int getCourse_finished_num() {
        return course_finished_num;
    }

    public int getCourse_total_num() {
        return course_total_num;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPhase_order() {
        return phase_order;
    }

    public long getReminder_time() {
        return reminder_time;
    }

    public String getSkill_matrix_id() {
        return skill_matrix_id;
    }

    public String getSkill_matrix_name() {
        return skill_matrix_name;
    }

    /**
     * Returns the raw state text, which is null until set. Compare it with equals against
     * COMPLETED, CURRENT or UNCOMPLETED.
     */
    public String getState() {
        return state;
    }

    public String getValid_status() {
        return valid_status;
    }

    public boolean isHas_lock() {
        return has_lock;
    }

    public boolean isShow_reminder_time() {
        return show_reminder_time;
    }

    public boolean isValid_click() {
        return valid_click;
    }

    public void setComplete_way(String complete_way) {
        this.complete_way = complete_way;
    }

    public void setCourse_finished_num(int course_finished_num) {
        this.course_finished_num = course_finished_num;
    }

    public void setCourse_total_num(int course_total_num) {
        this.course_total_num = course_total_num;
    }

    public void setHas_lock(boolean has_lock) {
        this.has_lock = has_lock;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhase_order(int phase_order) {
        this.phase_order = phase_order;
    }

    public void setReminder_time(long reminder_time) {
        this.reminder_time = reminder_time;
    }

    public void setShow_reminder_time(boolean show_reminder_time) {
        this.show_reminder_time = show_reminder_time;
    }

    public void setSkill_matrix_id(String skill_matrix_id) {
        this.skill_matrix_id = skill_matrix_id;
    }

    public void setSkill_matrix_name(String skill_matrix_name) {
        this.skill_matrix_name = skill_matrix_name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setValid_click(boolean valid_click) {
        this.valid_click = valid_click;
    }

    public void setValid_status(String valid_status) {
        this.valid_status = valid_status;
    }

}
