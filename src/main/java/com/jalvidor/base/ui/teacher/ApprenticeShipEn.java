/*
 * Holds an apprenticeship description plus an image string and a name string for each of the two
 * people, and moves them between Android components through a Parcel. writeToParcel emits the five
 * strings in a fixed order. The protected Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two sequences must stay aligned.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Only the protected Parcel constructor is declared, so the compiler supplies no no-argument
 * constructor, and code outside this package and its subclasses gets instances only through
 * CREATOR.
 */
public class ApprenticeShipEn extends BaseEntity implements Parcelable {
	private String apprenticeship; // 描述
	private String tutor_img; // 导师头像
	private String tutor_name; // 导师姓名
	private String learner_img; // 学员头像
	private String learner_name; // 学员姓名

	public String getApprenticeship() {
		return apprenticeship;
	}

	public String getLearner_img() {
		return learner_img;
	}

	public String getLearner_name() {
		return learner_name;
	}

	public String getTutor_img() {
		return tutor_img;
	}

	public String getTutor_name() {
		return tutor_name;
	}

	public void setApprenticeship(String apprenticeship) {
		this.apprenticeship = apprenticeship;
	}

	public void setLearner_img(String learner_img) {
		this.learner_img = learner_img;
	}

	public void setLearner_name(String learner_name) {
		this.learner_name = learner_name;
	}

	public void setTutor_img(String tutor_img) {
		this.tutor_img = tutor_img;
	}

	public void setTutor_name(String tutor_name) {
		this.tutor_name = tutor_name;
	}

	public static final Parcelable.Creator<ApprenticeShipEn> CREATOR = new Parcelable.Creator<ApprenticeShipEn>() {
		@Override
		public ApprenticeShipEn createFromParcel(Parcel source) {
			return new ApprenticeShipEn(source);
		}

		@Override
		public ApprenticeShipEn[] newArray(int size) {
			return new ApprenticeShipEn[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Order is description, tutor image, tutor name, learner image, learner name. A new field
		// must get its readString at the same position in the constructor, or every later string
		// lands in the wrong field.
		dest.writeString(apprenticeship);
		dest.writeString(tutor_img);
		dest.writeString(tutor_name);
		dest.writeString(learner_img);
		dest.writeString(learner_name);
	}

	protected ApprenticeShipEn(Parcel in) {
		this.apprenticeship = in.readString();
		this.tutor_img = in.readString();
		this.tutor_name = in.readString();
		this.learner_img = in.readString();
		this.learner_name = in.readString();
	}
}
