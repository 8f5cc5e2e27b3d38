/*
 * Wraps a single public boolean and sends it through a Parcel as one byte, 1 or 0, which the
 * Parcel constructor reads back as true for any nonzero value.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class IsEvaluate extends BaseEntity implements Parcelable {

	/**
	 * Public and without accessors, so callers read and set it directly.
	 */
	public boolean is_evaluate;

	public IsEvaluate() {
	}

	public static final Parcelable.Creator<IsEvaluate> CREATOR = new Parcelable.Creator<IsEvaluate>() {
	    @Override
	    public IsEvaluate createFromParcel(Parcel source) {
	        return new IsEvaluate(source);
	    }

	    @Override
	    public IsEvaluate[] newArray(int size) {
	        return new IsEvaluate[size];
	    }
	};
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(this.is_evaluate ? (byte)1 : (byte)0);
	}

	protected IsEvaluate(Parcel in) {
		this.is_evaluate = in.readByte() != 0;
	}
}
