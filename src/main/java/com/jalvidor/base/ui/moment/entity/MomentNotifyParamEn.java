/*
 * Carries a user id and a name as one Parcelable value. writeToParcel writes the two strings in
 * order, and CREATOR reads them back into a new instance in the same order.
 */
package com.jalvidor.base.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class MomentNotifyParamEn extends BaseEntity implements Parcelable {
    private String UserId;
    private String UserName;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    @Override
    public int describeContents() {
        // Returns 0: the parcelled fields are plain strings and hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserId);
        dest.writeString(UserName);
    }

    public static final Creator<MomentNotifyParamEn> CREATOR = new
            Creator<MomentNotifyParamEn>() {

        // Builds a default instance and sets the private fields directly. The read order must stay
        // UserId then UserName to match writeToParcel.
        @Override
        public MomentNotifyParamEn createFromParcel(Parcel source) {
            MomentNotifyParamEn p = new MomentNotifyParamEn();
            p.UserId = source.readString();
            p.UserName = source.readString();
            return p;
        }

        @Override
        public MomentNotifyParamEn[] newArray(int size) {
            return new MomentNotifyParamEn[size];
        }
    };
}
