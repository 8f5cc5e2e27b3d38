/*
 * Pairs a question id with an array of receiver strings, both public fields.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class QuestionReceiversEn extends BaseEntity {

    public long question_id;
    public String[] receivers;
}
