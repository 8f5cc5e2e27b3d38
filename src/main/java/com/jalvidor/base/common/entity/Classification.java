/*
 * A Parcelable holder of an id and a name: writeToParcel writes the long id and then the name, and
 * the Parcel constructor reads them back in that order.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course classification (id and name).
 */
public class Classification extends BaseEntity implements Parcelable {
    public long id;
    public String name;

    public Classification() {
    }

    public Classification(long id, String name) {
        this.id = id;
        this.name = name;
    }

    protected Classification(Parcel in) {
        // The reads must follow the write order in writeToParcel; swapping them would misread the
        // parcel.
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    /**
     * Android finds this field by the exact name CREATOR and rebuilds each instance through the
     * Parcel constructor.
     */
    public static final Creator<Classification> CREATOR = new Creator<Classification>() {
        @Override
        public Classification createFromParcel(Parcel source) {
            return new Classification(source);
        }

        @Override
        public Classification[] newArray(int size) {
            return new Classification[size];
        }
    };
}
