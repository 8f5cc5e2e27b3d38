/*
 * Carries a group's name, a lock flag and its list of StudyArrangeEn tasks, and flattens all of
 * them into a Parcel, with the nested tasks written as a typed list. The Parcel constructor
 * reverses writeToParcel step by step and rebuilds each task through StudyArrangeEn.CREATOR.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class GroupTaskInfoEn extends BaseEntity implements Parcelable {
	/**
	 * name : 班级名称 group_has_lock : 该班级是否需要解锁 task_info : 这个班级下的任务
	 */
	public String name;
	public boolean group_has_lock;
	private List<StudyArrangeEn> task_info;

	public GroupTaskInfoEn() {
	}

	public String getName() {
		return name;
	}

	public List<StudyArrangeEn> getTask_info() {
		return task_info;
	}

	public boolean isGroup_has_lock() {
		return group_has_lock;
	}

	public void setGroup_has_lock(boolean group_has_lock) {
		this.group_has_lock = group_has_lock;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTask_info(List<StudyArrangeEn> task_info) {
		this.task_info = task_info;
	}

	public static final Parcelable.Creator<GroupTaskInfoEn> CREATOR = new Parcelable.Creator<GroupTaskInfoEn>() {
		@Override
		public GroupTaskInfoEn createFromParcel(Parcel source) {
			return new GroupTaskInfoEn(source);
		}

		@Override
		public GroupTaskInfoEn[] newArray(int size) {
			return new GroupTaskInfoEn[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		// The flag travels as one byte, 1 for true and 0 for false; the constructor treats any
		// nonzero byte as true.
		dest.writeByte(this.group_has_lock ? (byte)1 : (byte)0);
		// A null list is written as length -1, which createTypedArrayList turns back into null
		// rather than an empty list.
		dest.writeTypedList(this.task_info);
	}

	protected GroupTaskInfoEn(Parcel in) {
		this.name = in.readString();
		this.group_has_lock = in.readByte() != 0;
		this.task_info = in.createTypedArrayList(StudyArrangeEn.CREATOR);
	}
}
