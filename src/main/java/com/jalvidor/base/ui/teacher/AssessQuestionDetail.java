/*
 * Holds one assessment question's full detail: its options, maximum score, the score, remark and
 * images given, teaching answers, and achieved and checked flags. Being Serializable, it can
 * travel whole in serialized form.
 */
package com.jalvidor.base.ui.teacher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class AssessQuestionDetail extends BaseEntity implements Serializable {

    public String desc;

    public String name;

    public String question;

    public long question_id;

    public List<QuestionOption> option_list;

    public long option_id;

    public int max_score;//最大打分

    /**
     * Defaults to -1 rather than 0, while images and teaching_answer_list start as empty lists,
     * not null.
     */
    public int score=-1;

    public List<String> images=new ArrayList<>();

    public String remark;

    public boolean is_achieve;

    public boolean is_check;

    public int id;

    public List<TeachingAnswer> teaching_answer_list=new ArrayList<>();




}
