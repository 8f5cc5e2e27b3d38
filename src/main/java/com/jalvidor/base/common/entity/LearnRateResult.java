/*
 * Holds a response's code, msg and success around a StudyResult. That result has study times,
 * progress and status, plus an ExamInfo with the exam's times, scores and pass flags. Every number
 * is a plain int.
 */
package com.jalvidor.base.common.entity;

/**
 * Result is typed StudyResult, so this response class fits only that payload.
 */
public class LearnRateResult extends BaseEntity {
    public int code;
    public String msg;
    public StudyResult result;
    public boolean success;

    public static class StudyResult extends BaseEntity {
        public ExamInfo exam_info;
        /**
         * Times are ints, so a value past the int range cannot be held.
         */
        public int study_end_time;
        public int study_progress;
        public int study_start_time;
        public int study_status;
        public int study_total_time;

        /**
         * The pass flags are ints, not booleans, so they keep whatever number the server sends.
         */
        public static class ExamInfo extends BaseEntity {
            public int end_time;
            public int final_is_pass;
            public int is_pass;
            public int max_score;
            public int right_count;
            public int score;
            public int start_time;
            public int total_time;
        }
    }
}
