/*
 * Holds one invited person, a record id plus the invitee's name and id as strings, and passes it
 * between components as a Parcelable or Serializable. The CREATOR reads id, name and invitee id in
 * the same order that writeToParcel writes them.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.jalvidor.base.common.entity.BaseEntity;

public class LGInvitedPeopleEn extends BaseEntity implements Parcelable ,Serializable{
//invitee_name	被邀请人名字 ,
//invitee_id	被邀请人id
    public long id;
    public String invitee_name;
    public String invitee_id;

    public long getId() {
        return id;
    }

    /**
     * Returns invitee_name, whose setter is setInvitee_name.
     */
    public String getInvite_name() {
        return invitee_name;
    }

    public String getInvitee_id() {
        return invitee_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInvitee_id(String invitee_id) {
        this.invitee_id = invitee_id;
    }

    public void setInvitee_name(String invitee_name) {
        this.invitee_name = invitee_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // invitee_id is a String here, unlike the long invitee id in LGInviteeEn's items, so it is
        // parceled with writeString.
        dest.writeLong(id);
        dest.writeString(invitee_name);
        dest.writeString(invitee_id);

    }
    public static final Parcelable.Creator<LGInvitedPeopleEn> CREATOR
            = new Parcelable.Creator<LGInvitedPeopleEn>() {
        public LGInvitedPeopleEn createFromParcel(Parcel in) {
            LGInvitedPeopleEn about = new LGInvitedPeopleEn();
            about.id = in.readLong();
            about.invitee_name = in.readString();
            about.invitee_id = in.readString();
            return about;
        }

        public LGInvitedPeopleEn[] newArray(int size) {
            return new LGInvitedPeopleEn[size];
        }
    };
}
