/*
 * A Parcelable course-history entry with public fields and an optional Plan. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order and with the same types,
 * because a Parcel is read back by position. Android uses CREATOR to rebuild instances.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;

public class CourseHistoryEn extends ValidEn {
    public long id;
    public long task_id;
    public String task_type;
    public String name;
    public String solution_id;
    public String solutionId;
    public String thumbnail_url;
    public String view_time;
    public boolean is_elective;
    public boolean isCheck;
    private Plan plan;

    /**
     * Never returns null: the first call stores a new empty Plan, so changes to the returned
     * object stay with this entry.
     */
    public Plan getPlan() {
        if(plan == null){
            plan = new Plan();
        }
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public CourseHistoryEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.task_id);
        dest.writeString(this.task_type);
        dest.writeString(this.name);
        dest.writeString(this.thumbnail_url);
        dest.writeString(this.view_time);
        // Booleans travel as one byte each; any nonzero byte reads back as true.
        dest.writeByte(is_elective ? (byte) 1 : (byte) 0);
        dest.writeByte(isCheck ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.plan,0);
    }

    protected CourseHistoryEn(Parcel in) {
        this.id = in.readLong();
        this.task_id = in.readLong();
        this.task_type = in.readString();
        this.name = in.readString();
        this.thumbnail_url = in.readString();
        this.view_time = in.readString();
        this.is_elective = in.readByte() != 0;
        this.isCheck = in.readByte() != 0;
        // Plan's class loader is needed to rebuild the nested object; a plan written as null reads
        // back as null.
        this.plan = in.readParcelable(Plan.class.getClassLoader());
    }

    public static final Creator<CourseHistoryEn> CREATOR = new Creator<CourseHistoryEn>() {
        @Override
        public CourseHistoryEn createFromParcel(Parcel source) {
            return new CourseHistoryEn(source);
        }

        @Override
        public CourseHistoryEn[] newArray(int size) {
            return new CourseHistoryEn[size];
        }
    };
}
