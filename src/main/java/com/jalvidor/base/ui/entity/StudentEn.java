/*
 * Holds a student's id, name and image as strings and carries them through an Android Parcel.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学员
 */
public class StudentEn extends com.jalvidor.base.common.entity.BaseEntity implements Parcelable {


    public String student_id;


    public String student_name;

    public String student_img;


    public StudentEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings go out in declaration order, and the Parcel constructor reads them
        // back in the same order; null values round-trip as null.
        dest.writeString(this.student_id);
        dest.writeString(this.student_name);
        dest.writeString(this.student_img);
    }

    protected StudentEn(Parcel in) {
        this.student_id = in.readString();
        this.student_name = in.readString();
        this.student_img = in.readString();
    }

    /**
     * CREATOR lets Android rebuild a StudentEn, or an array of them, from a Parcel.
     */
    public static final Creator<StudentEn> CREATOR = new Creator<StudentEn>() {
        @Override
        public StudentEn createFromParcel(Parcel source) {
            return new StudentEn(source);
        }

        @Override
        public StudentEn[] newArray(int size) {
            return new StudentEn[size];
        }
    };
}
