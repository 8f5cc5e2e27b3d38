/*
 * Holds one scoring dimension of a course evaluation: an id, a name, descriptive content, an int
 * dimension_score and a float user_score, with plain accessors. Being Parcelable, it writes these
 * five fields in the order createFromParcel reads them back.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class CourseEvaluateDimenEn extends BaseEntity implements Parcelable{
	
	private int dimension_id;
	private String dimension_name;
	private String content;
	/**
	 * dimension_score is an int but user_score is a float, so a user score such as 3.5 keeps its
	 * fraction through the parcel.
	 */
	private int dimension_score;
	private float user_score;
	public int getDimension_id() {
		return dimension_id;
	}
	public void setDimension_id(int dimension_id) {
		this.dimension_id = dimension_id;
	}
	public String getDimension_name() {
		return dimension_name;
	}
	public void setDimension_name(String dimension_name) {
		this.dimension_name = dimension_name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getDimension_score() {
		return dimension_score;
	}
	public void setDimension_score(int dimension_score) {
		this.dimension_score = dimension_score;
	}
	public float getUser_score() {
		return user_score;
	}
	public void setUser_score(float user_score) {
		this.user_score = user_score;
	}
	public static final Parcelable.Creator<CourseEvaluateDimenEn> CREATOR = new Parcelable.Creator<CourseEvaluateDimenEn>(){

		@Override
		public CourseEvaluateDimenEn createFromParcel(Parcel source) {
			// Reads int, string, string, int, float in writeToParcel's order. Swapping the two
			// string reads would silently exchange dimension_name and content, because both have
			// the same type.
			CourseEvaluateDimenEn item = new CourseEvaluateDimenEn();
			item.dimension_id = source.readInt();
			item.dimension_name = source.readString();
			item.content = source.readString();
			item.dimension_score = source.readInt();
			item.user_score = source.readFloat();
			return item;
		}

		@Override
		public CourseEvaluateDimenEn[] newArray(int size) {
			return new CourseEvaluateDimenEn[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.dimension_id);
		dest.writeString(this.dimension_name);
		dest.writeString(this.content);
		dest.writeInt(this.dimension_score);
		dest.writeFloat(this.user_score);
	}
	

}
