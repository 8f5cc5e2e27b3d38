/*
 * Holds the quiz, solution and plan ids that point to one exam, as public int fields.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ExamRefEn extends BaseEntity {


    /**
     * QuizId : 56552
     * SolutionId : 4525187
     * PlanId : 11395
     */

    public int quizId;
    public int solutionId;
    public int planId;
}
