/*
 * Flags and counts for a user's daily state, held in public mutable fields; when a field is not
 * set, booleans default to false and ints to zero.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class DailyStatus extends BaseEntity {

    public boolean undo_task;
    public boolean qa_msg;
    public boolean to_answer_msg;
    public boolean announcement_msg;
    public int home_page_badge;
    public int untake_welfare_count;
    public boolean unread_push_msg;
}
