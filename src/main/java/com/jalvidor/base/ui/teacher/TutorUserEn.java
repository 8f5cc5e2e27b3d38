/*
 * Wraps a list of TutorUserItemEn users so it can be passed through Android Parcels. writeToParcel
 * writes the list as a typed list, and the Parcel constructor rebuilds it with
 * TutorUserItemEn.CREATOR.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class TutorUserEn extends BaseEntity implements Parcelable {
    private  List<TutorUserItemEn> users;

    public List<TutorUserItemEn> getUsers() {
        return users;
    }

    public void setUsers(List<TutorUserItemEn> users) {
        this.users = users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.users);
    }

    /**
     * The only declared constructor, so instances come from a parcel via CREATOR; a list written
     * as null reads back as null.
     */
    protected TutorUserEn(Parcel in) {
        this.users = in.createTypedArrayList(TutorUserItemEn.CREATOR);
    }

    public static final Creator<TutorUserEn> CREATOR = new Creator<TutorUserEn>() {
        @Override
        public TutorUserEn createFromParcel(Parcel source) {
            return new TutorUserEn(source);
        }

        @Override
        public TutorUserEn[] newArray(int size) {
            return new TutorUserEn[size];
        }
    };
}
