/*
 * Route grid cell with id, name, row (pointX), column (pointY), a status string and a lock flag,
 * and it can be written to and read from a Parcel. Unlike RouteItemEn, it keeps is_lock private
 * behind isIs_lock and setIs_lock and has no computed position.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class StudyRouteEn extends BaseEntity implements Parcelable {

    private int id;
    private String name;
    private int pointX;//第几排
    private int pointY;//第几列
    private String status;

    private boolean is_lock;

    public StudyRouteEn() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPointX() {
        return pointX;
    }

    public void setPointX(int pointX) {
        this.pointX = pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, pointX, pointY, status, is_lock. The Parcel constructor reads that exact
     * order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.pointX);
        dest.writeInt(this.pointY);
        dest.writeString(this.status);
        dest.writeByte(this.is_lock ? (byte) 1 : (byte) 0);
    }

    protected StudyRouteEn(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.pointX = in.readInt();
        this.pointY = in.readInt();
        this.status = in.readString();
        // Any non-zero byte reads as true; the writer sends 1 or 0.
        this.is_lock = in.readByte() != 0;
    }

    /**
     * Each createFromParcel call builds a fresh instance from the Parcel's current read position
     * through the protected constructor.
     */
    public static final Creator<StudyRouteEn> CREATOR = new Creator<StudyRouteEn>() {
        @Override
        public StudyRouteEn createFromParcel(Parcel source) {
            return new StudyRouteEn(source);
        }

        @Override
        public StudyRouteEn[] newArray(int size) {
            return new StudyRouteEn[size];
        }
    };
}
