/*
 * Wraps one page of TeachContentItemEn entries together with the last record id and a flag telling
 * whether another page follows, and moves the page through a Parcel. The Parcel order is
 * last_record_id, then has_next_page, then the item list. This differs from the field declaration
 * order but matches what the constructor reads.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class TeachContentEn extends BaseEntity implements Parcelable {

	private List<TeachContentItemEn> item;
	private long last_record_id;
	private boolean has_next_page;
	

	/**
	 * getItems and setItems read and write the field named item; only the accessor names are
	 * plural.
	 */
	public List<TeachContentItemEn> getItems() {
		return item;
	}

	public long getLast_record_id() {
		return last_record_id;
	}

	public boolean isHas_next_page() {
		return has_next_page;
	}

	public void setHas_next_page(boolean has_next_page) {
		this.has_next_page = has_next_page;
	}

	public void setItems(List<TeachContentItemEn> item) {
		this.item = item;
	}

	public void setLast_record_id(long last_record_id) {
		this.last_record_id = last_record_id;
	}

	public static final Parcelable.Creator<TeachContentEn> CREATOR = new Parcelable.Creator<TeachContentEn>() {
		@Override
		public TeachContentEn createFromParcel(Parcel source) {
			return new TeachContentEn(source);
		}

		@Override
		public TeachContentEn[] newArray(int size) {
			return new TeachContentEn[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.last_record_id);
		dest.writeByte((byte)(this.has_next_page ? 1 : 0));
		// A null list travels as length -1 and comes back as null. Each element is rebuilt through
		// TeachContentItemEn.CREATOR.
		dest.writeTypedList(this.item);
	}

	protected TeachContentEn(Parcel in) {
		this.last_record_id = in.readLong();
		this.has_next_page = in.readByte() != 0;
		this.item = in.createTypedArrayList(TeachContentItemEn.CREATOR);
	}
}
