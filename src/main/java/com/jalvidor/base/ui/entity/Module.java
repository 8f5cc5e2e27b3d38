/*
 * Holds a named feature module and whether it is enabled, with name constants for two modules, and
 * parcels both fields.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Module extends com.jalvidor.base.common.entity.BaseEntity implements Parcelable {

    /**
     * Constants for two module names; module is a free string, and nothing here limits it to these
     * values.
     */
    public static final String LIVE = "live";
    public static final String LIVE_INSPECTION = "liveinspection";

    public String module;
    public boolean enable; //是否可用

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both module and enable are written, so they survive a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.module);
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
    }

    /**
     * The only declared constructor, so within this class an instance comes from a Parcel; it
     * reads the name and then one byte, nonzero meaning enabled.
     */
    protected Module(Parcel in) {
        this.module = in.readString();
        this.enable = in.readByte() != 0;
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
