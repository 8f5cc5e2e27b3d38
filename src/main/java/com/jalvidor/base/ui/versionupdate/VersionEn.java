/*
 * Version-check result carrying an id, the new version name, a description, a download URL and two
 * flags, and able to pass between Android components as a Parcelable.
 */
package com.jalvidor.base.ui.versionupdate;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class VersionEn extends BaseEntity implements Parcelable {

    public int id;
    public String new_version;
    public String description;
    public boolean has_new_version; // 是否有新版本可升级
    public boolean need_update;     // 是否强制更新
	public String url;

    public VersionEn() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone
     * corrupts every field after the change.
     */
    private VersionEn(Parcel in) {
        id = in.readInt();
        new_version = in.readString();
        description = in.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false.
        has_new_version = in.readByte() != 0;
        need_update = in.readByte() != 0;
        url = in.readString();
    }

    /**
     * Used by the system to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<VersionEn> CREATOR = new Creator<VersionEn>() {
        @Override
        public VersionEn createFromParcel(Parcel in) {
            return new VersionEn(in);
        }

        @Override
        public VersionEn[] newArray(int size) {
            return new VersionEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(new_version);
        parcel.writeString(description);
        parcel.writeByte((byte) (has_new_version ? 1 : 0));
        parcel.writeByte((byte) (need_update ? 1 : 0));
        parcel.writeString(url);
    }
}
