/*
 * One cell of a route grid, with id, name, row (pointX), column (pointY), two status strings and a
 * public is_lock flag. getPosition turns the row and column into a list index for a grid COLUMN
 * cells wide. The Parcel constructor mirrors writeToParcel field by field.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class RouteItemEn extends BaseEntity implements Parcelable {
    /**
     * Cells per row in the getPosition formula.
     */
    public static final int COLUMN = 3;

    private int id;
    private String name;
    private int pointX;//第几排，行
    private int pointY;//第几列

    private int position;
    private String status;
    private String pass_status;

    public boolean is_lock;

    public RouteItemEn() {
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

    public int getPosition() {
        // The formula maps row 2, column 1 to index 0. Row 3, column 2 gives (3 - 2) * 3 + (2 - 1)
        // = 4. The result is also stored in position, which writeToParcel sends.
        position = (getPointX() - 2) * COLUMN + (getPointY() - 1);
        return position;
    }

    public String getStatus() {
        return status;
    }


    public void setStatus(String status) {
        this.status = status;
    }

    public String getPass_status() {
        return pass_status;
    }

    public void setPass_status(String pass_status) {
        this.pass_status = pass_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.pointX);
        dest.writeInt(this.pointY);
        // Sends the position last computed by getPosition or read from a Parcel; on a new object
        // it is 0.
        dest.writeInt(this.position);
        dest.writeString(this.status);
        dest.writeString(this.pass_status);
        dest.writeByte((byte) (this.is_lock ? 1 : 0));
    }

    protected RouteItemEn(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.pointX = in.readInt();
        this.pointY = in.readInt();
        this.position = in.readInt();
        this.status = in.readString();
        this.pass_status = in.readString();
        // Only a byte of exactly 1 reads as true, which matches the 1 or 0 that writeToParcel
        // writes.
        this.is_lock = in.readByte() == 1;
    }

    public static final Creator<RouteItemEn> CREATOR = new Creator<RouteItemEn>() {
        @Override
        public RouteItemEn createFromParcel(Parcel source) {
            return new RouteItemEn(source);
        }

        @Override
        public RouteItemEn[] newArray(int size) {
            return new RouteItemEn[size];
        }
    };
}
