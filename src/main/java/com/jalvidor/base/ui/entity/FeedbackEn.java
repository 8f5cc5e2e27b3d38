/*
 * Holds one user feedback entry, its content, state and time plus the reply with its author and
 * time, and copies it through an Android Parcel.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 反馈信息
 */
public class FeedbackEn extends com.jalvidor.base.common.entity.BaseEntity implements Parcelable {
    /**
     * 反馈id
     */
    public long user_feedback_id;

    public String user_feedback_content;

    /**
     * 反馈处理状态
     */
    public String user_feedback_state;

    public String user_feedback_time;

    public String user_feedback_reply_man;

    public String user_feedback_reply;

    public String user_feedback_reply_time;

    public FeedbackEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is a long, so it is written with writeLong and must be read with readLong; the
        // six strings follow in declaration order.
        dest.writeLong(this.user_feedback_id);
        dest.writeString(this.user_feedback_content);
        dest.writeString(this.user_feedback_state);
        dest.writeString(this.user_feedback_time);
        dest.writeString(this.user_feedback_reply_man);
        dest.writeString(this.user_feedback_reply);
        dest.writeString(this.user_feedback_reply_time);
    }

    /**
     * Reads the long id and then the six strings in the same order as writeToParcel; a string
     * field left null is written and read back as null.
     */
    protected FeedbackEn(Parcel in) {
        this.user_feedback_id = in.readLong();
        this.user_feedback_content = in.readString();
        this.user_feedback_state = in.readString();
        this.user_feedback_time = in.readString();
        this.user_feedback_reply_man = in.readString();
        this.user_feedback_reply = in.readString();
        this.user_feedback_reply_time = in.readString();
    }

    /**
     * CREATOR is the field Android looks up to rebuild FeedbackEn objects and arrays from a
     * Parcel.
     */
    public static final Creator<FeedbackEn> CREATOR = new Creator<FeedbackEn>() {
        @Override
        public FeedbackEn createFromParcel(Parcel source) {
            return new FeedbackEn(source);
        }

        @Override
        public FeedbackEn[] newArray(int size) {
            return new FeedbackEn[size];
        }
    };
}
