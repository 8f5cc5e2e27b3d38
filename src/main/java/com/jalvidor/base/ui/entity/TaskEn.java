/*
 * Summary of one learning plan in a list, with type and status string constants and Parcelable
 * support. writeToParcel and the Parcel constructor move the same eleven fields in the same order,
 * and CREATOR ties them together.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskEn extends ValidEn {
    public static final String TYPE_TRAINING = "trainingClass"; // 培训
    public static final String TYPE_ELECTIVE = "microCourse"; // 选修

    /**
     * These strings are compared against status; STATUS_FAIL holds the same value, "invalid", as
     * ValidEn.INVALID.
     */
    public static final String STATUS_UNREAD = "unread"; // 未读(学习计划，任务)
    public static final String STATUS_INREAD = "inread"; // 学习中(学习计划，任务)
    public static final String STATUS_FAIL = "invalid"; // 过期(学习计划，任务)
    public static final String STATUS_SUCCESS = "passed"; // 通过(任务)

    public long plan_id;
    public String plan_name;
    public String plan_category;
    public String end_time;
    public String publish_time;
    public String gold;
    public String experience;
    public String status;
    public String img_url;
    public int finish_rate;
    public String is_set_top;

    public TaskEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.plan_id);
        dest.writeString(this.plan_name);
        dest.writeString(this.plan_category);
        dest.writeString(this.end_time);
        dest.writeString(this.publish_time);
        dest.writeString(this.gold);
        dest.writeString(this.experience);
        dest.writeString(this.status);
        dest.writeString(this.img_url);
        dest.writeInt(this.finish_rate);
        dest.writeString(this.is_set_top);
    }

    /**
     * Reads must follow the write order exactly: a long, eight strings, an int and a final string;
     * a mismatch shifts every later field.
     */
    protected TaskEn(Parcel in) {
        this.plan_id = in.readLong();
        this.plan_name = in.readString();
        this.plan_category = in.readString();
        this.end_time = in.readString();
        this.publish_time = in.readString();
        this.gold = in.readString();
        this.experience = in.readString();
        this.status = in.readString();
        this.img_url = in.readString();
        this.finish_rate = in.readInt();
        this.is_set_top = in.readString();
    }

    public static final Parcelable.Creator<TaskEn> CREATOR = new Parcelable.Creator<TaskEn>() {
        @Override
        public TaskEn createFromParcel(Parcel source) {
            return new TaskEn(source);
        }

        @Override
        public TaskEn[] newArray(int size) {
            return new TaskEn[size];
        }
    };
}
