/*
 * Holds eight integer counters and reports their total through getSum.
 */
package com.jalvidor.base.common.entity;

public class ActivityStatistics extends BaseEntity {
    private int studyArrange;
    private int elective;
    private int question;
    private int answer;
    private int user;
    private int microblog;
    private int topicGroup;
    private int knowledge;

    public int getSum() {
        // Adds the eight counters in int arithmetic; for example 3, 5 and six zeros give 8.
        return studyArrange + elective + question + answer + user + microblog + topicGroup + knowledge;
    }
}
