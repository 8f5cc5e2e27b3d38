// Stand-in for the Gensee SDK's QAMsg: one question of a room and its answer.
package com.gensee.entity;

public class QAMsg {
    private String question;
    private long questOwnerId;
    private String questOwnerName;
    private long questTimgstamp;
    private String answer;
    private String answerOwner;
    private long answerTimestamp;

    public String getQuestion() {
        return question;
    }

    public long getQuestOwnerId() {
        return questOwnerId;
    }

    public String getQuestOwnerName() {
        return questOwnerName;
    }

    public long getQuestTimgstamp() {
        return questTimgstamp;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerOwner() {
        return answerOwner;
    }

    public long getAnswerTimestamp() {
        return answerTimestamp;
    }
}
