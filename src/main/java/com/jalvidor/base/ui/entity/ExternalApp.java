/*
 * Holds the name, download URL and open URL of an outside application and moves them through an
 * Android Parcel as three strings in a fixed order.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方应用
 */
public class ExternalApp extends com.jalvidor.base.common.entity.BaseEntity implements Parcelable {

    public String app_name;
    public String down_url;
    public String open_url;

    /**
     * The only declared constructor, so within this class an instance is built from a Parcel; it
     * reads the strings in the order writeToParcel writes them.
     */
    protected ExternalApp(Parcel in) {
        app_name = in.readString();
        down_url = in.readString();
        open_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(app_name);
        dest.writeString(down_url);
        dest.writeString(open_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExternalApp> CREATOR = new Creator<ExternalApp>() {
        @Override
        public ExternalApp createFromParcel(Parcel in) {
            return new ExternalApp(in);
        }

        @Override
        public ExternalApp[] newArray(int size) {
            return new ExternalApp[size];
        }
    };
}
