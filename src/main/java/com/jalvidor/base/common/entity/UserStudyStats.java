/*
 * Holds a user's study statistics as public fields plus three pass-state constants, and is
 * Serializable.
 */
package com.jalvidor.base.common.entity;

import java.io.Serializable;
import com.jalvidor.base.common.entity.BaseEntity;

public class UserStudyStats extends BaseEntity implements Serializable {

    /**
     * Because an int field defaults to 0, a new object's pass_state equals PASS_STATE_UNDO.
     */
    public static final int PASS_STATE_UNDO = 0;
    public static final int PASS_STATE_DOING = 1;
    public static final int PASS_STATE_PASS = 2;

    // 排名
    public int rank;
    // 经验值
    public int exp;
    public int coin;
    // 课程完成数量
    public int finish_learn_num;
    // 学分
    public double credit;
    // 今日完成课程数量
    public int today_finish_num;
    // 通关状态 1 通关中 2 已通关
    public int pass_state;
}
