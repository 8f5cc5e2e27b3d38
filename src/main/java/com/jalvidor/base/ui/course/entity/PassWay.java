/*
 * Holds two integer states, pass_state and read_state, and moves them through a Parcel;
 * CourseInfoEn writes it as a nested Parcelable. writeToParcel and CREATOR both use the order
 * pass_state then read_state.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class PassWay extends BaseEntity implements Parcelable {
    public int pass_state;
    public int read_state;

    public static final Creator<PassWay> CREATOR = new Creator<PassWay>() {
        public PassWay createFromParcel(Parcel source) {
            PassWay lctn = new PassWay();
            lctn.pass_state = source.readInt();
            lctn.read_state = source.readInt();
            return lctn;
        }

        public PassWay[] newArray(int size) {
            return new PassWay[size];
        }
    };

    /**
     * Returns 0: no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pass_state);
        dest.writeInt(this.read_state);
    }

}
