/*
 * Holds one chapter's id, name and ordered list of CourseChapterNodeEn nodes, with flags for
 * dragging on first learning and for face recognition, and passes it between Android components as
 * a Parcelable. The no-arg constructor creates the empty node list that CREATOR later fills, and
 * writeToParcel and CREATOR use the same five-field order.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.jalvidor.base.common.entity.BaseEntity;

public class CourseChapterDataEn extends BaseEntity implements Parcelable {
    private String chapter_id;
    private String chapter_name;
    private boolean first_learn_allow_drag;
    private ArrayList<CourseChapterNodeEn> chapter_nodes;
    public boolean has_face_recognition;

    /**
     * chapter_nodes starts as an empty list, so a fresh object returns a non-null list from
     * getChapter_nodes and CREATOR has a list to readList into.
     */
    public CourseChapterDataEn() {
        super();
        chapter_nodes = new ArrayList<>();
    }


    public String getChapter_id() {
        return chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller alter this chapter's
     * nodes.
     */
    public ArrayList<CourseChapterNodeEn> getChapter_nodes() {
        return chapter_nodes;
    }


    public boolean isFirst_learn_allow_drag() {
        return first_learn_allow_drag;
    }

    public boolean isHas_face_recognition() {
        return has_face_recognition;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    /**
     * Replaces the list reference; later changes made through the passed list show up here too.
     */
    public void setChapter_nodes(ArrayList<CourseChapterNodeEn> chapter_nodes) {
        this.chapter_nodes = chapter_nodes;
    }


    public void setFirst_learn_allow_drag(boolean first_learn_allow_drag) {
        this.first_learn_allow_drag = first_learn_allow_drag;
    }

    public void setHas_face_recognition(boolean has_face_recognition) {
        this.has_face_recognition = has_face_recognition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chapter_id);
        dest.writeString(this.chapter_name);
        // writeList writes each node through its own parcel code. The list sits between
        // chapter_name and the two flags, and CREATOR reads it at the same slot.
        dest.writeList(this.chapter_nodes);
        dest.writeByte(this.first_learn_allow_drag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.has_face_recognition ? (byte) 1 : (byte) 0);
    }

    public static final Creator<CourseChapterDataEn> CREATOR = new Creator<CourseChapterDataEn>() {
        @Override
        public CourseChapterDataEn createFromParcel(Parcel source) {
            CourseChapterDataEn en = new CourseChapterDataEn();
            en.chapter_id = source.readString();
            en.chapter_name = source.readString();
            // readList appends into the list the constructor made, using the CourseChapterNodeEn
            // class loader to rebuild each node; without that list this call would have no target.
            source.readList(en.chapter_nodes, CourseChapterNodeEn.class.getClassLoader());
            en.first_learn_allow_drag = source.readByte() != 0;
            en.has_face_recognition = source.readByte() != 0;
            return en;
        }

        @Override
        public CourseChapterDataEn[] newArray(int size) {
            return new CourseChapterDataEn[size];
        }
    };
}
