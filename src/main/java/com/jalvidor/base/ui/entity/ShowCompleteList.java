/*
 * Couples a list of PlanItem with a flag; the constructor stores the given list itself, not a
 * copy.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.ArrayList;

public class ShowCompleteList extends BaseEntity {
    public boolean hasShowComplete;
    public ArrayList<PlanItem> list;

    public ShowCompleteList(boolean hasShowComplete, ArrayList<PlanItem> list) {
        this.hasShowComplete = hasShowComplete;
        this.list = list;
    }
}
