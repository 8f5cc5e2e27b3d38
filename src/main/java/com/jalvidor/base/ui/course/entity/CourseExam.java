/*
 * Carries an exam's id and name as a Parcelable, so it can travel in Intent extras and Bundles.
 * Its parcel form is written and read field by field in one fixed order.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * The exam a course's pass way refers to (quiz, or the exempting quiz): its id and name.
 */
public class CourseExam extends BaseEntity implements Parcelable {

    public long id;
    public String name;

    public CourseExam() {
    }

    /**
     * Reads in the same order writeToParcel writes, id and then name. Changing one side without
     * the other mixes up the values.
     */
    protected CourseExam(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so there are no special contents to report.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild objects and arrays from a Parcel.
     */
    public static final Creator<CourseExam> CREATOR = new Creator<CourseExam>() {
        @Override
        public CourseExam createFromParcel(Parcel in) {
            return new CourseExam(in);
        }

        @Override
        public CourseExam[] newArray(int size) {
            return new CourseExam[size];
        }
    };
}
