/*
 * Builds the body of a form submission: the enrolment id plus a list of answers. Each answer pairs
 * a field id with its value as text, and callers fill everything through the setters.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Answers to an enrolment form (enroll-data/submit).
 */
public class SubmitExerciseRequest extends BaseEntity {
    public String enrollId;
    public java.util.List<SubmitExerciseParam> submitExerciseVoList;

    /** The answer to one field of the form. */
    public static class SubmitExerciseParam extends BaseEntity {
        /**
         * Identifies which form field the value answers.
         */
        public long paramsId;
        public String value;

        public void setParamsId(long paramsId) {
            this.paramsId = paramsId;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public void setEnrollId(String enrollId) {
        this.enrollId = enrollId;
    }

    public java.util.List<SubmitExerciseParam> getSubmitExerciseVoList() {
        return submitExerciseVoList;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up in
     * the request.
     */
    public void setSubmitExerciseVoList(java.util.List<SubmitExerciseParam> submitExerciseVoList) {
        this.submitExerciseVoList = submitExerciseVoList;
    }
}
