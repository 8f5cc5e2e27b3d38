package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Module extends com.jalvidor.base.common.entity.BaseEntity implements Parcelable {

    public static final String LIVE = "live";
    public static final String LIVE_INSPECTION = "liveinspection";

    public String module;
    public boolean enable; //是否可用

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only module is written; enable is not parcelled and always comes back false after a round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.module);
    }

    /**
     * No public constructor is declared, so instances come from this constructor through CREATOR
     * or from code in the same package.
     */
    protected Module(Parcel in) {
        this.module = in.readString();
    }

    public static final Creator<Module> CREATOR = new Creator<Module>() {
        @Override
        public Module createFromParcel(Parcel source) {
            return new Module(source);
        }

        @Override
        public Module[] newArray(int size) {
            return new Module[size];
        }
    };

}
