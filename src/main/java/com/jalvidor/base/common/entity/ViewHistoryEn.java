/*
 * Builds a list of viewed tasks, each reduced to a task id, a task type and a plan id taken from a
 * CourseHistoryEn.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.CourseHistoryEn;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ViewHistoryEn extends BaseEntity {

    public List<ViewHistoryItemEn> view_history;

    public void add(CourseHistoryEn cHistoryEn) {
        // The list is created on the first add, so it stays null on an instance that never had an
        // item added.
        if (this.view_history == null) {
            this.view_history = new ArrayList<>();
        }
        this.view_history.add(new ViewHistoryItemEn(cHistoryEn.task_id, cHistoryEn.task_type, cHistoryEn.getPlan().getId()));
    }

    class ViewHistoryItemEn extends BaseEntity {
        public long task_id;
        public String task_type;
        public long plan_id;

        public ViewHistoryItemEn(long task_id, String task_type, long plan_id) {
            this.task_id = task_id;
            this.task_type = task_type;
            this.plan_id = plan_id;
        }
    }
}
