/*
 * A Parcelable exchange event: its name, introduction, start and end times, state and status
 * codes, a discount flag, and the list of products on offer. The scalar fields are parcelled first
 * and the product list last. Each product is written by its own writeToParcel.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class ExchangeInfoEn extends BaseEntity implements Parcelable {
    public List<ExchangeProductEn> merchandiseVoList;

    public String effectiveState;
    public String endTime;
    public int id;
    public String introduction;
    public String name;
    public String startTime;
    public int status;
    /**
     * An int flag, parcelled with writeInt.
     */
    public int hasDiscount;

    public ExchangeInfoEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.effectiveState);
        dest.writeString(this.endTime);
        dest.writeInt(this.id);
        dest.writeString(this.introduction);
        dest.writeString(this.name);
        dest.writeString(this.startTime);
        dest.writeInt(this.status);
        dest.writeInt(this.hasDiscount);
        // The list is written after all scalar fields, which differs from the declaration order.
        // The Parcel constructor follows this write order, and that order is what counts. A null
        // list reads back as null.
        dest.writeTypedList(this.merchandiseVoList);
    }

    protected ExchangeInfoEn(Parcel in) {
        this.effectiveState = in.readString();
        this.endTime = in.readString();
        this.id = in.readInt();
        this.introduction = in.readString();
        this.name = in.readString();
        this.startTime = in.readString();
        this.status = in.readInt();
        this.hasDiscount = in.readInt();
        this.merchandiseVoList = in.createTypedArrayList(ExchangeProductEn.CREATOR);
    }

    public static final Creator<ExchangeInfoEn> CREATOR = new Creator<ExchangeInfoEn>() {
        @Override
        public ExchangeInfoEn createFromParcel(Parcel source) {
            return new ExchangeInfoEn(source);
        }

        @Override
        public ExchangeInfoEn[] newArray(int size) {
            return new ExchangeInfoEn[size];
        }
    };
}
