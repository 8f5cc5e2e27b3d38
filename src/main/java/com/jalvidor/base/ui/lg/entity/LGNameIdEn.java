/*
 * Holds a user's name and id as strings and passes them between components as a Parcelable.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class LGNameIdEn extends BaseEntity implements Parcelable {
    private String UserName;
    private String UserId;

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the name, and createFromParcel reads them in that order.
        // Swapping either side alone would put the id into UserName.
        dest.writeString(UserId);
        dest.writeString(UserName);

    }
    public static final Parcelable.Creator<LGNameIdEn> CREATOR
            = new Parcelable.Creator<LGNameIdEn>() {
        // Builds an empty object with the default constructor and then sets its fields directly.
        public LGNameIdEn createFromParcel(Parcel in) {
            LGNameIdEn subject = new LGNameIdEn();

            subject.UserId = in.readString();
            subject.UserName = in.readString();

            return subject;
        }

        public LGNameIdEn[] newArray(int size) {
            return new LGNameIdEn[size];
        }
    };
}
