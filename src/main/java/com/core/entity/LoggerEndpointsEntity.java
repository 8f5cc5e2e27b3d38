/*
 * Parcelable with nothing to move: writeToParcel and the Parcel constructor are both empty. Any
 * field added later needs a write there and a read here in the same order.
 */
package com.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Part of BasicUrlsEntity; it carries no values of its own.
 */
public class LoggerEndpointsEntity implements Parcelable {

    public LoggerEndpointsEntity() {
    }

    /**
     * Reads nothing, to match writeToParcel, which writes nothing.
     */
    protected LoggerEndpointsEntity(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<LoggerEndpointsEntity> CREATOR = new Creator<LoggerEndpointsEntity>() {
        @Override
        public LoggerEndpointsEntity createFromParcel(Parcel source) {
            return new LoggerEndpointsEntity(source);
        }

        @Override
        public LoggerEndpointsEntity[] newArray(int size) {
            return new LoggerEndpointsEntity[size];
        }
    };
}
