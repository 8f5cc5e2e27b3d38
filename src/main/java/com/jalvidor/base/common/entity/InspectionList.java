/*
 * One batch of inspection records with a total count and a list type.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class InspectionList extends BaseEntity {
    /**
     * The two values are the same strings as InspectionRecord.SPONSOR and InspectionRecord.OTHER.
     */
    public String type; //sponsor other
    public int total;
    public List<InspectionRecord> list;
}
