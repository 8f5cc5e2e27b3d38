/*
 * Holds an id, a text and an answer count, and moves them through a Parcel as a long, a string and
 * an int, in that order.
 */
package com.jalvidor.base.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class MomentProblemEn extends BaseEntity implements Parcelable {
    private long ShareId;
    private String Content;
    private int AnswerCount;

    public long getShareId() {
        return ShareId;
    }

    public void setShareId(long shareId) {
        ShareId = shareId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getAnswerCount() {
        return AnswerCount;
    }

    public void setAnswerCount(int answerCount) {
        AnswerCount = answerCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ShareId);
        dest.writeString(Content);
        dest.writeInt(AnswerCount);
    }

    /**
     * Android uses this to recreate single instances and arrays when unparcelling.
     */
    public static final Creator<MomentProblemEn> CREATOR = new Creator<MomentProblemEn>() {

        @Override
        public MomentProblemEn createFromParcel(Parcel source) {
            // Builds a default instance and sets the private fields directly, reading in the same
            // long, string, int order that writeToParcel uses. Changing only one side would
            // corrupt the values read.
            MomentProblemEn m = new MomentProblemEn();
            m.ShareId = source.readLong();
            m.Content = source.readString();
            m.AnswerCount = source.readInt();
            return m;
        }

        @Override
        public MomentProblemEn[] newArray(int size) {
            return new MomentProblemEn[size];
        }
    };
}
