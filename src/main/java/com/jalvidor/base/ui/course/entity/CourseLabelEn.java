/*
 * Represents one course label with an id, a name and a classification string, whose values the
 * CLASS_ constants list as tag, post, industry or work experience. It is Parcelable so
 * CourseInfoEn can carry its label list: writeToParcel emits id, name and classification, and
 * CREATOR reads them in that same order through the setters.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 课程标签
 */
public class CourseLabelEn extends BaseEntity implements Parcelable {

    public static final String CLASS_TAG = "tag";//标签
    public static final String CLASS_POST = "post";//岗位
    public static final String CLASS_INDUSTRY = "industry";//行业
    public static final String CLASS_EXPERIENCE = "experience";//工作经验

    private long id;
    private String name;
    private String classification;

    /**
     * Reading must follow the write order exactly; swapping the two string reads would swap name
     * and classification without any error.
     */
    public static final Creator<CourseLabelEn> CREATOR = new Creator<CourseLabelEn>() {
        public CourseLabelEn createFromParcel(Parcel source) {
            CourseLabelEn lctn = new CourseLabelEn();
            lctn.setId(source.readLong());
            lctn.setName(source.readString());
            lctn.setClassification(source.readString());
            return lctn;
        }

        public CourseLabelEn[] newArray(int size) {
            return new CourseLabelEn[size];
        }
    };

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(classification);
    }

    public String getClassification() {
        return classification;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
