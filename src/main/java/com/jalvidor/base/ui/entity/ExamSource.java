/*
 * A Parcelable record of where an exam comes from: its id, plan_id, name and a type string. The
 * Parcel holds id, plan_id, name and type in that order, and the Parcel constructor reads them in
 * the same order.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class ExamSource extends BaseEntity implements Parcelable {
    /**
     * The three values the type field is documented to hold: course for course practice, solution
     * for a solution, and plan for a training plan.
     */
    public static final String COURSE = "course";
    public static final String SOLUTION = "solution";
    public static final String PLAN = "plan";

    public long id;

    public long plan_id;

    public String name;

    /**
     * 试卷的来源，有以下几个类型：
     * plan表示培训计划；
     * course表示课程学练；
     * solution表示解决方案。
     */
    public String type;


    public ExamSource() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.plan_id);
        dest.writeString(this.name);
        dest.writeString(this.type);
    }

    protected ExamSource(Parcel in) {
        this.id = in.readLong();
        this.plan_id = in.readLong();
        this.name = in.readString();
        this.type = in.readString();
    }

    public static final Creator<ExamSource> CREATOR = new Creator<ExamSource>() {
        @Override
        public ExamSource createFromParcel(Parcel source) {
            return new ExamSource(source);
        }

        @Override
        public ExamSource[] newArray(int size) {
            return new ExamSource[size];
        }
    };
}
