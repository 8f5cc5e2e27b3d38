/*
 * Describes one assessment question: its title, name, explanation, maximum score and answer value,
 * tied to an assess by assessId.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.common.entity.BaseEntity;

public class AssessQuestion extends BaseEntity {
    public int id;
    public int assessId;
    public String questionName;
    public String explain;
    public String title;
    public int maxScore;
    public Double answer;

    /**
     * The arguments run id, title, questionName, which is not the field order, so callers must
     * follow the parameter list.
     */
    public AssessQuestion(int id, String title, String questionName, String explain, int maxScore, Double answer, int assessId) {
        this.id = id;
        this.title = title;
        this.questionName = questionName;
        this.explain = explain;
        this.maxScore = maxScore;
        this.answer = answer;
        this.assessId = assessId;
    }
}
