/*
 * Holds one question's answer: the chosen option, a score, a remark, attachments and a string of
 * file store ids.
 */
package com.jalvidor.base.ui.teacher;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class AssessAnswer extends BaseEntity {
    public long question_id;
    public List<String> attachments;
    public int score;
    public long option_id;
    public String remark;
    public String file_store_ids;
}
