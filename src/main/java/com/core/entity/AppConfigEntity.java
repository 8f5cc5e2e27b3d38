/*
 * Implements Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so a parceled instance comes back as a new empty object.
 */
package com.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Part of BasicUrlsEntity; it carries no values of its own.
 */
public class AppConfigEntity implements Parcelable {

    public AppConfigEntity() {
    }

    protected AppConfigEntity(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances, so it must stay public
     * static final.
     */
    public static final Creator<AppConfigEntity> CREATOR = new Creator<AppConfigEntity>() {
        @Override
        public AppConfigEntity createFromParcel(Parcel source) {
            return new AppConfigEntity(source);
        }

        @Override
        public AppConfigEntity[] newArray(int size) {
            return new AppConfigEntity[size];
        }
    };
}
