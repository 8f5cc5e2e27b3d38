/*
 * Describes one task cell on a grid: task identity and type, image, pass and lock state, and the
 * coordinates pointX and pointY. getPosition turns those coordinates into a linear cell index
 * using the six-column width, and the TaskType enum lists task kinds with their lowercase string
 * values.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class TaskGridItem extends BaseEntity {

    /**
     * Row width used by getPosition; changing it shifts every computed position.
     */
    public static final int COLUMN = 6;

    // 任务类型
    private String task_type;

    private int task_id;

    private String img_url;
    private String pass_status;
    private int index;
    private boolean has_lock;
    private int pointX;
    private int pointY;
    /**
     * No setter exists; getPosition overwrites this field on every call, so it holds only the last
     * computed result.
     */
    private int position;
    private boolean is_pass;
    private boolean is_current;
    private String task_name;

    public String getTask_type() {
        return task_type;
    }

    public int getTask_id() {
        return task_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getPass_status() {
        return pass_status;
    }

    public int getIndex() {
        return index;
    }

    public boolean isHas_lock() {
        return has_lock;
    }

    public int getPointX() {
        return pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public boolean isIs_pass() {
        return is_pass;
    }

    public boolean isIs_current() {
        return is_current;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setPass_status(String pass_status) {
        this.pass_status = pass_status;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHas_lock(boolean has_lock) {
        this.has_lock = has_lock;
    }

    public void setPointX(int pointX) {
        this.pointX = pointX;
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }

    public void setIs_pass(boolean is_pass) {
        this.is_pass = is_pass;
    }

    public void setIs_current(boolean is_current) {
        this.is_current = is_current;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    // 由坐标换算出网格中的位置并缓存
    public int getPosition() {
        // Rows count from pointX 3 and columns from pointY 1: for pointX 4 and pointY 2 the result
        // is (4-3)*6+(2-1)=7, and (3,1) gives 0; a pointX below 3 or pointY below 1 yields a
        // negative index.
        position = (getPointX() - 3) * COLUMN + (getPointY() - 1);
        return position;
    }


    /**
     * task_type is a plain String and nothing in this class converts it to or from these
     * constants; getValue returns each constant's lowercase string, such as exam for EXAM.
     */
    public enum TaskType {
        COURSE("course"),
        EXAM("exam"),
        SOLUTION("solution"),
        ASSESS("assess"),
        SURVEY("survey");

        String value;

        TaskType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
