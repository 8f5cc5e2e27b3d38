/*
 * Parcelable pair of a directory name and its image paths. The list is held by reference, so
 * PhotoClassify adds to it directly through getPhotoPaths.
 */
package com.jalvidor.base.thirdpart.album;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhotoEn implements Parcelable {

    private String folderName;
    private ArrayList<String> photoPaths;

    public PhotoEn(String folderName, ArrayList<String> photoPaths) {
        this.folderName = folderName;
        this.photoPaths = photoPaths;
    }

    public ArrayList<String> getPhotoPaths() {
        return photoPaths;
    }

    public String getFolderName() {
        return folderName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The folder name is written before the path list, and the parcel constructor must read
        // them back in that same order.
        dest.writeString(this.folderName);
        dest.writeStringList(this.photoPaths);
    }

    protected PhotoEn(Parcel in) {
        this.folderName = in.readString();
        this.photoPaths = in.createStringArrayList();
    }

    /**
     * Required by Parcelable to rebuild instances and arrays from a parcel.
     */
    public static final Creator<PhotoEn> CREATOR = new Creator<PhotoEn>() {
        @Override
        public PhotoEn createFromParcel(Parcel source) {
            return new PhotoEn(source);
        }

        @Override
        public PhotoEn[] newArray(int size) {
            return new PhotoEn[size];
        }
    };
}
