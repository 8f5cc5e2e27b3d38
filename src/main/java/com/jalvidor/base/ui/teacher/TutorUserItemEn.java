/*
 * Holds one tutor user (a string id, name, int statue and header image url) and passes it through
 * Android Parcels. writeToParcel and the Parcel constructor move the four fields in the same
 * order.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class TutorUserItemEn extends BaseEntity implements Parcelable {

    /**
     * A String here, while ApprenticeshipInfo keeps user_id as a long.
     */
    private String user_id;
    private String user_name;
    private int statue;
    private String header_url;

    public String getHeader_url() {
        return header_url;
    }

    public int getStatue() {
        return statue;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is user_id, user_name, statue, header_url. The Parcel constructor must read it
     * identically, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this.user_name);
        dest.writeInt(this.statue);
        dest.writeString(this.header_url);
    }

    /**
     * Leaves the strings null and statue at 0.
     */
    public TutorUserItemEn() {
    }

    protected TutorUserItemEn(Parcel in) {
        this.user_id = in.readString();
        this.user_name = in.readString();
        this.statue = in.readInt();
        this.header_url = in.readString();
    }

    public static final Creator<TutorUserItemEn> CREATOR = new Creator<TutorUserItemEn>() {
        @Override
        public TutorUserItemEn createFromParcel(Parcel source) {
            return new TutorUserItemEn(source);
        }

        @Override
        public TutorUserItemEn[] newArray(int size) {
            return new TutorUserItemEn[size];
        }
    };
}
