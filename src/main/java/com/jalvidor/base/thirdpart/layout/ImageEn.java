/*
 * Carries one image's path, URI and id as public fields and writes them to a Parcel in the order
 * path, mUri, id. The Parcel constructor reads them back in the same order, and CREATOR lets
 * Android rebuild instances and arrays.
 */
package com.jalvidor.base.thirdpart.layout;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class ImageEn extends BaseEntity implements Parcelable {
    public String path;
    public Uri mUri;
    public String id;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mUri is written as a nested Parcelable, so reading it back needs Uri's class loader.
        dest.writeString(this.path);
        dest.writeParcelable(this.mUri, flags);
        dest.writeString(this.id);
    }

    public ImageEn() {
    }

    protected ImageEn(Parcel in) {
        this.path = in.readString();
        this.mUri = in.readParcelable(Uri.class.getClassLoader());
        this.id = in.readString();
    }

    public static final Creator<ImageEn> CREATOR = new Creator<ImageEn>() {
        @Override
        public ImageEn createFromParcel(Parcel source) {
            return new ImageEn(source);
        }

        @Override
        public ImageEn[] newArray(int size) {
            return new ImageEn[size];
        }
    };
}
