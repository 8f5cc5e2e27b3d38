// Stand-in for the Gensee SDK's ChatMsg: one chat message of a room.
package com.gensee.entity;

public class ChatMsg {
    private String sender;
    private long senderId;
    private int senderRole;
    private String richText;
    private long timeStamp;

    public String getSender() {
        return sender;
    }

    public long getSenderId() {
        return senderId;
    }

    public int getSenderRole() {
        return senderRole;
    }

    public String getRichText() {
        return richText;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
