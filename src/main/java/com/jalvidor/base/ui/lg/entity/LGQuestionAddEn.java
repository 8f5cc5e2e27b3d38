/*
 * Holds one appended question text with its id and creation time, and passes it between Android
 * components as a Parcelable; it is also marked Serializable. The parcel holds id, create_time and
 * content in that order, and both directions must stay in step because a Parcel is read by
 * position.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.jalvidor.base.common.entity.BaseEntity;

public class LGQuestionAddEn extends BaseEntity implements Parcelable, Serializable {

    /**
     * content : 补充问题内容
     * create_time : 补充问题内容创建时间
     */
    public long id;
    public String content;
    public String create_time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.create_time);
        dest.writeString(this.content);
    }

    public LGQuestionAddEn() {
    }

    public static final Parcelable.Creator<LGQuestionAddEn> CREATOR = new Parcelable.Creator<LGQuestionAddEn>() {
        @Override
        public LGQuestionAddEn createFromParcel(Parcel source) {
            // Builds an empty object through the no-argument constructor, then fills the fields in
            // the write order, so create_time is read before content.
            LGQuestionAddEn en = new LGQuestionAddEn();
            en.id = source.readLong();
            en.create_time = source.readString();
            en.content = source.readString();
            return en;
        }

        @Override
        public LGQuestionAddEn[] newArray(int size) {
            return new LGQuestionAddEn[size];
        }
    };
}
