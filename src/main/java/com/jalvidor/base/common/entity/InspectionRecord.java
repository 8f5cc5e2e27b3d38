/*
 * One inspection between a sponsor and an evaluator, with their names, evaluation and business
 * ids, creation time and score items.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class InspectionRecord extends BaseEntity {

    /**
     * These are the same strings noted on InspectionList.type.
     */
    public static final String SPONSOR = "sponsor";
    public static final String OTHER = "other";
    public int id;
    public int sponsorId; //发起人
    public String sponsorName;
    public int evaluatorId; //接受人
    public String evaluatorName;
    public String inspectionName;
    public int evaluationId;//评价id
    public String createTime;
    public int businessId;//业务id
    public List<ScoreItem> list;
}
