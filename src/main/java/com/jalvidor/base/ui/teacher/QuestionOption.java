/*
 * One selectable option of a question, linked back by question_id.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.common.entity.BaseEntity;

public class QuestionOption extends BaseEntity {
    public long id;
    public long question_id;
    public String content;
}
