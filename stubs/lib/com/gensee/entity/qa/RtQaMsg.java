// Stand-in for the Gensee SDK's RtQaMsg: a question asked in a live room.
package com.gensee.entity.qa;

public class RtQaMsg {
    private String questId;
    private String question;
    private long questTimgstamp;
    private long timestamp;

    public void setQuestId(String questId) {
        this.questId = questId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestTimgstamp(long questTimgstamp) {
        this.questTimgstamp = questTimgstamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
