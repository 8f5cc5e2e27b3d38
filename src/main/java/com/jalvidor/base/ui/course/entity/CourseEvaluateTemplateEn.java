/*
 * Holds an evaluation template: an id, a name, a list of CourseEvaluateDimenEn dimensions, and the
 * public min_num and mustFill. Only the id, name and dimensions are parcelled, so a copy rebuilt
 * by CREATOR has min_num 0 and mustFill false.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.jalvidor.base.common.entity.BaseEntity;

public class CourseEvaluateTemplateEn extends BaseEntity implements Parcelable{
    private int evaluation_id;
    private String evaluation_name;
    public int min_num;
    public boolean mustFill;
    /**
     * The list is created at construction so that createFromParcel can read into it with readList.
     * setDimensions replaces the list reference rather than copying it.
     */
    private ArrayList<CourseEvaluateDimenEn> dimensions = new ArrayList<CourseEvaluateDimenEn>();

    public int getEvaluation_id() {
        return evaluation_id;
    }

    public void setEvaluation_id(int evaluation_id) {
        this.evaluation_id = evaluation_id;
    }

    public String getEvaluation_name() {
        return evaluation_name;
    }

    public void setEvaluation_name(String evaluation_name) {
        this.evaluation_name = evaluation_name;
    }

    public ArrayList<CourseEvaluateDimenEn> getDimensions() {
        return dimensions;
    }

    public void setDimensions(ArrayList<CourseEvaluateDimenEn> dimensions) {
        this.dimensions = dimensions;
    }

    public static final Creator<CourseEvaluateTemplateEn> CREATOR = new Creator<CourseEvaluateTemplateEn>() {
        @Override
        public CourseEvaluateTemplateEn createFromParcel(Parcel source) {
            CourseEvaluateTemplateEn item = new CourseEvaluateTemplateEn();
            item.evaluation_id = source.readInt();
            item.evaluation_name = source.readString();
            // readList appends into the list the new instance already holds, using
            // CourseEvaluateDimenEn's class loader to rebuild each element written by writeList.
            source.readList(item.dimensions, CourseEvaluateDimenEn.class.getClassLoader());
            return item;
        }

        @Override
        public CourseEvaluateTemplateEn[] newArray(int size) {
            return new CourseEvaluateTemplateEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.evaluation_id);
        dest.writeString(this.evaluation_name);
        dest.writeList(dimensions);
    }
}
