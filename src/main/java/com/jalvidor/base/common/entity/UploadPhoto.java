/*
 * Holds an uploaded file's store ID, name and path, and passes them between components as a
 * Parcelable.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class UploadPhoto extends BaseEntity implements Parcelable {

    public long file_store_id;
    public String filename;
    public String filepath;

    /**
     * The only declared constructor, and it is protected, so code outside this package and its
     * subclasses gets instances through CREATOR. It reads the ID, name and path in the order
     * writeToParcel writes them.
     */
    protected UploadPhoto(Parcel in) {
        file_store_id = in.readLong();
        filename = in.readString();
        filepath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(file_store_id);
        dest.writeString(filename);
        dest.writeString(filepath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadPhoto> CREATOR = new Creator<UploadPhoto>() {
        @Override
        public UploadPhoto createFromParcel(Parcel in) {
            return new UploadPhoto(in);
        }

        @Override
        public UploadPhoto[] newArray(int size) {
            return new UploadPhoto[size];
        }
    };
}
