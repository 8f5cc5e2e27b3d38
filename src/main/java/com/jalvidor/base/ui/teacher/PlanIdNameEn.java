/*
 * Describes a plan by id, name, experience and gold amounts and a lock flag, and round-trips them
 * through a Parcel. writeToParcel writes a long, a string, two ints and a byte, and the Parcel
 * constructor consumes exactly those types in the same order. StudyArrangeEn carries one of these
 * as its plan.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class PlanIdNameEn extends BaseEntity implements Parcelable {
	private long id;
	private String name;
	private int experience;
	private int gold;
	private boolean hasLock;

	public int getExperience() {
		return experience;
	}

	public int getGold() {
		return gold;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isHasLock() {
		return hasLock;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public void setHasLock(boolean hasLock) {
		this.hasLock = hasLock;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static final Parcelable.Creator<PlanIdNameEn> CREATOR = new Parcelable.Creator<PlanIdNameEn>() {
		@Override
		public PlanIdNameEn createFromParcel(Parcel source) {
			return new PlanIdNameEn(source);
		}

		@Override
		public PlanIdNameEn[] newArray(int size) {
			return new PlanIdNameEn[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each read in the constructor must match the type written here. Reading an int where this
		// long was written takes only half of its eight bytes and misaligns every later value.
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeInt(this.experience);
		dest.writeInt(this.gold);
		// hasLock goes last as one byte, 1 when set and 0 otherwise.
		dest.writeByte((byte)(this.hasLock ? 1 : 0));
	}

	protected PlanIdNameEn(Parcel in) {
		this.id = in.readLong();
		this.name = in.readString();
		this.experience = in.readInt();
		this.gold = in.readInt();
		this.hasLock = in.readByte() != 0;
	}
}
