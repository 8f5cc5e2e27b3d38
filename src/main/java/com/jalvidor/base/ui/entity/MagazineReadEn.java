/*
 * Carries a magazine course's page image URLs and a favorite flag, with accessors, and passes them
 * through an Android Parcel.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 杂志型课程，正文图片及是否收藏状态
 */
public class MagazineReadEn extends com.jalvidor.base.common.entity.BaseEntity implements Parcelable {
    /**
     * Package-private, so code outside this package goes through the accessors; isFavor is an int
     * flag, not a boolean.
     */
    ArrayList<String> imgs;
    int isFavor;


    public ArrayList<String> getImgs() {
        return imgs;
    }

    public int getIsFavor() {
        return isFavor;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public void setIsFavor(int isFavor) {
        this.isFavor = isFavor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isFavor is written before the image list, the reverse of declaration order, and the
        // constructor reads in this same order; a null list comes back as null.
        dest.writeInt(this.isFavor);
        dest.writeStringList(this.imgs);
    }

    public MagazineReadEn() {
    }

    protected MagazineReadEn(Parcel in) {
        this.isFavor = in.readInt();
        this.imgs = in.createStringArrayList();
    }

    public static final Creator<MagazineReadEn> CREATOR = new Creator<MagazineReadEn>() {
        @Override
        public MagazineReadEn createFromParcel(Parcel source) {
            return new MagazineReadEn(source);
        }

        @Override
        public MagazineReadEn[] newArray(int size) {
            return new MagazineReadEn[size];
        }
    };
}
