/*
 * Holds three nested endpoint and configuration objects and carries them across a Parcel.
 * writeToParcel and the Parcel constructor handle the fields in the same fixed order: appConfig,
 * then gingerEndpoints, then loggerEndpoints. appConfig and loggerEndpoints are assigned only by
 * the Parcel constructor, and only gingerEndpoints has a getter and setter.
 */
package com.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BasicUrlsEntity implements Parcelable {

    private AppConfigEntity appConfig;

    private GingerEndpointsEntity gingerEndpoints;

    private LoggerEndpointsEntity loggerEndpoints;

    public BasicUrlsEntity() {
    }

    public GingerEndpointsEntity getGingerEndpoints() {
        return gingerEndpoints;
    }

    public void setGingerEndpoints(GingerEndpointsEntity gingerEndpoints) {
        this.gingerEndpoints = gingerEndpoints;
    }

    @Override
    public String toString() {
        return "BasicUrlsEntity{" +
                "appConfig=" + appConfig +
                ", gingerEndpoints=" + gingerEndpoints +
                ", loggerEndpoints=" + loggerEndpoints +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, because a
        // Parcel is read back sequentially. A null field is written as a null marker and reads
        // back as null.
        dest.writeParcelable(this.appConfig, flags);
        dest.writeParcelable(this.gingerEndpoints, flags);
        dest.writeParcelable(this.loggerEndpoints, flags);
    }

    protected BasicUrlsEntity(Parcel in) {
        // Each read passes the nested type's class loader so the Parcel can locate that type's
        // CREATOR when it rebuilds the object.
        this.appConfig = in.readParcelable(AppConfigEntity.class.getClassLoader());
        this.gingerEndpoints = in.readParcelable(GingerEndpointsEntity.class.getClassLoader());
        this.loggerEndpoints = in.readParcelable(LoggerEndpointsEntity.class.getClassLoader());
    }

    /**
     * The Android Parcelable framework requires this static CREATOR to rebuild instances,
     * including arrays of them, from a Parcel.
     */
    public static final Creator<BasicUrlsEntity> CREATOR = new Creator<BasicUrlsEntity>() {
        @Override
        public BasicUrlsEntity createFromParcel(Parcel source) {
            return new BasicUrlsEntity(source);
        }

        @Override
        public BasicUrlsEntity[] newArray(int size) {
            return new BasicUrlsEntity[size];
        }
    };
}
