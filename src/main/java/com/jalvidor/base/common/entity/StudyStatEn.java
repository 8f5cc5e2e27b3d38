/*
 * Holds study counters (finished, exercise, still to learn and to do), plus finish and pass state
 * codes, as ints.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class StudyStatEn extends BaseEntity {
    public int total_finish_num;
    public int total_exercise_num;
    public int finish_state;
    public int pass_state;
    public int need_learn_num;
    public int to_do_num;
}
