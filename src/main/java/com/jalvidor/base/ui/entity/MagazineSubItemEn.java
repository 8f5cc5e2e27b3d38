/*
 * Describes one volume inside a magazine, with its id, name, cover, type and URL, and flattens it
 * to an Android Parcel; MagazineEn writes and reads its volume list through these methods.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 杂志内子目录
 */
public class MagazineSubItemEn extends com.jalvidor.base.common.entity.BaseEntity implements Parcelable {
    /**
     * type is kept as plain text, and setType does not check that it holds one of these two
     * constants.
     */
    public static final String TYPE_H5 = "h5";
    public static final String TYPE_URL = "url";
    private long volume_id;
    private String volume;
    private String cover;
    private String type;
    private String url;

    public String getCover() {
        return cover;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVolume() {
        return volume;
    }

    public long getVolume_id() {
        return volume_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setVolume_id(long volume_id) {
        this.volume_id = volume_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the long volume_id and then four strings in field order; MagazineEn's
        // writeTypedList calls this once per volume, so this layout sits nested inside
        // MagazineEn's parcel.
        dest.writeLong(this.volume_id);
        dest.writeString(this.volume);
        dest.writeString(this.cover);
        dest.writeString(this.type);
        dest.writeString(this.url);
    }

    public MagazineSubItemEn() {
    }

    /**
     * Private, so CREATOR is the only route from a Parcel; it reads in writeToParcel's order, and
     * any change here also shifts how MagazineEn reads its volumes.
     */
    private MagazineSubItemEn(Parcel in) {
        this.volume_id = in.readLong();
        this.volume = in.readString();
        this.cover = in.readString();
        this.type = in.readString();
        this.url = in.readString();
    }

    public static final Creator<MagazineSubItemEn> CREATOR = new Creator<MagazineSubItemEn>() {
        @Override
        public MagazineSubItemEn createFromParcel(Parcel source) {
            return new MagazineSubItemEn(source);
        }

        @Override
        public MagazineSubItemEn[] newArray(int size) {
            return new MagazineSubItemEn[size];
        }
    };
}
