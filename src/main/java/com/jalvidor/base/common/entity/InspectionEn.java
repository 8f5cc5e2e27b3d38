/*
 * Describes one inspection: the survey it evaluates with, its name and the list of receivers.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class InspectionEn extends BaseEntity {
    /*测评对应的调查ID*/
    public long evaluation_id;
    public String inspection_name;
    public List<ReceiverEn> receiver;
}
