/*
 * Describes a magazine with its cover, latest volume details and the list of its volumes, behind
 * getters and setters, and flattens it into an Android Parcel. The volume list is written as a
 * typed list and rebuilt with MagazineSubItemEn.CREATOR, so that class's own write and read order
 * is part of this parcel's layout. writeToParcel and the Parcel constructor must list the fields
 * in the same order.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MagazineEn extends com.jalvidor.base.common.entity.BaseEntity implements Parcelable {
    private long id;
    private String title;
    private String cover;
    private String last_update_vol;
    private long last_update_vol_id;
    private int total_count;
    private String desc;
    private boolean is_top;
    private String last_update_type;
    private String last_update_url;

    /**
     * Starts as an empty list so a new instance has non-null volumes; setVolumes can still replace
     * it with null.
     */
    private ArrayList<MagazineSubItemEn> volumes = new ArrayList<>();

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }


    public String getLast_update_type() {
        return last_update_type;
    }

    public String getLast_update_url() {
        return last_update_url;
    }

    public String getLast_update_vol() {
        return last_update_vol;
    }

    public long getLast_update_vol_id() {
        return last_update_vol_id;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal_count() {
        return total_count;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this object.
     */
    public ArrayList<MagazineSubItemEn> getVolumes() {
        return volumes;
    }

    public boolean is_top() {
        return is_top;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIs_top(boolean is_top) {
        this.is_top = is_top;
    }


    public void setLast_update_type(String last_update_type) {
        this.last_update_type = last_update_type;
    }

    public void setLast_update_url(String last_update_url) {
        this.last_update_url = last_update_url;
    }

    public void setLast_update_vol(String last_update_vol) {
        this.last_update_vol = last_update_vol;
    }

    public void setLast_update_vol_id(long last_update_vol_id) {
        this.last_update_vol_id = last_update_vol_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setVolumes(ArrayList<MagazineSubItemEn> volumes) {
        this.volumes = volumes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.last_update_vol);
        dest.writeLong(this.last_update_vol_id);
        dest.writeInt(this.total_count);
        dest.writeString(this.desc);
        // is_top is written as one byte, 1 for true and 0 for false, and read back as true for any
        // nonzero byte.
        dest.writeByte(this.is_top ? (byte) 1 : (byte) 0);
        dest.writeString(this.last_update_type);
        dest.writeString(this.last_update_url);
        // writeTypedList calls each MagazineSubItemEn's writeToParcel; a null list is written as a
        // length marker of -1 and comes back as null, while an empty list comes back empty.
        dest.writeTypedList(this.volumes);
    }

    public MagazineEn() {
    }

    protected MagazineEn(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.cover = in.readString();
        this.last_update_vol = in.readString();
        this.last_update_vol_id = in.readLong();
        this.total_count = in.readInt();
        this.desc = in.readString();
        this.is_top = in.readByte() != 0;
        this.last_update_type = in.readString();
        this.last_update_url = in.readString();
        // Must stay the last read, matching the write order; createTypedArrayList uses the item
        // CREATOR for each element and returns a new ArrayList.
        this.volumes = in.createTypedArrayList(MagazineSubItemEn.CREATOR);
    }

    public static final Parcelable.Creator<MagazineEn> CREATOR = new Parcelable.Creator<MagazineEn>() {
        @Override
        public MagazineEn createFromParcel(Parcel source) {
            return new MagazineEn(source);
        }

        @Override
        public MagazineEn[] newArray(int size) {
            return new MagazineEn[size];
        }
    };
}
