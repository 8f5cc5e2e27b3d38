/*
 * Holds a plan id plus a task type and a task name, and copies them into and out of a Parcel as
 * one long followed by two strings. The public no-argument constructor serves for building
 * instances by hand. The protected one, used by CREATOR, must read in the order writeToParcel
 * writes.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class SimpleTaskEn extends BaseEntity implements Parcelable {
	/**
	 * plan_id : 计划ID task_type : 任务类型 task_name : 任务名字
	 */

	private long plan_id;
	private String task_type;
	private String task_name;

	public SimpleTaskEn() {
	}

	public long getPlanId() {
		return plan_id;
	}

	public String getTask_name() {
		return task_name;
	}

	public String getTask_type() {
		return task_type;
	}

	public void setPlanId(long plan_id) {
		this.plan_id = plan_id;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	public static final Parcelable.Creator<SimpleTaskEn> CREATOR = new Parcelable.Creator<SimpleTaskEn>() {
		@Override
		public SimpleTaskEn createFromParcel(Parcel source) {
			return new SimpleTaskEn(source);
		}

		@Override
		public SimpleTaskEn[] newArray(int size) {
			return new SimpleTaskEn[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.plan_id);
		// task_type precedes task_name on both sides. Because both are plain strings, swapping
		// only one side would silently exchange the two values.
		dest.writeString(this.task_type);
		dest.writeString(this.task_name);
	}

	protected SimpleTaskEn(Parcel in) {
		this.plan_id = in.readLong();
		this.task_type = in.readString();
		this.task_name = in.readString();
	}
}
