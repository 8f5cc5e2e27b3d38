/*
 * A Parcelable product in an exchange: consumption amount and target, per-item cost, count already
 * exchanged, image, descriptive text, offer state and offer times, package limits, discount
 * values, and a list of merchandise levels. The Parcel layout is twenty scalar fields followed by
 * the level list. The Parcel constructor reads them in exactly the same order and with the same
 * types, because a Parcel carries no field names.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class ExchangeProductEn extends BaseEntity implements Parcelable {
    public int consumeNumber;
    public String consumeObject;
    public String downOfferTime;
    public int eachOneCostMoney;
    public int exchangedNum;
    public int id;
    public int imgId;
    public String imgUrl;
    public String merchandiseDesc;
    public String merchandiseName;
    public String merchandiseSpecification;
    public String merchandiseType;
    public String merchandiseUnit;
    public String offerState;
    public String packageLimitSwitch;
    public int packageTotal;
    public int singlePackageNumber;
    public String upOfferTime;
    /**
     * discountFee is the only long among the numeric fields, so both sides must use writeLong and
     * readLong for it.
     */
    public long discountFee;
    public String discount;

    public List<ExchangeProductEnMerchandiseLevel> merchandiseLevels;

    public ExchangeProductEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Many ints and strings follow in a row. Any mismatch in order or type with the
        // constructor shifts every later read. For example, reading discountFee with readInt would
        // misplace discount and the level list.
        dest.writeInt(this.consumeNumber);
        dest.writeString(this.consumeObject);
        dest.writeString(this.downOfferTime);
        dest.writeInt(this.eachOneCostMoney);
        dest.writeInt(this.exchangedNum);
        dest.writeInt(this.id);
        dest.writeInt(this.imgId);
        dest.writeString(this.imgUrl);
        dest.writeString(this.merchandiseDesc);
        dest.writeString(this.merchandiseName);
        dest.writeString(this.merchandiseSpecification);
        dest.writeString(this.merchandiseType);
        dest.writeString(this.merchandiseUnit);
        dest.writeString(this.offerState);
        dest.writeString(this.packageLimitSwitch);
        dest.writeInt(this.packageTotal);
        dest.writeInt(this.singlePackageNumber);
        dest.writeString(this.upOfferTime);
        dest.writeLong(this.discountFee);
        dest.writeString(this.discount);
        // The levels are rebuilt through ExchangeProductEnMerchandiseLevel.CREATOR at the end of
        // the constructor; a null list comes back as null.
        dest.writeTypedList(this.merchandiseLevels);
    }

    protected ExchangeProductEn(Parcel in) {
        this.consumeNumber = in.readInt();
        this.consumeObject = in.readString();
        this.downOfferTime = in.readString();
        this.eachOneCostMoney = in.readInt();
        this.exchangedNum = in.readInt();
        this.id = in.readInt();
        this.imgId = in.readInt();
        this.imgUrl = in.readString();
        this.merchandiseDesc = in.readString();
        this.merchandiseName = in.readString();
        this.merchandiseSpecification = in.readString();
        this.merchandiseType = in.readString();
        this.merchandiseUnit = in.readString();
        this.offerState = in.readString();
        this.packageLimitSwitch = in.readString();
        this.packageTotal = in.readInt();
        this.singlePackageNumber = in.readInt();
        this.upOfferTime = in.readString();
        this.discountFee = in.readLong();
        this.discount = in.readString();
        this.merchandiseLevels = in.createTypedArrayList(ExchangeProductEnMerchandiseLevel.CREATOR);
    }

    public static final Creator<ExchangeProductEn> CREATOR = new Creator<ExchangeProductEn>() {
        @Override
        public ExchangeProductEn createFromParcel(Parcel source) {
            return new ExchangeProductEn(source);
        }

        @Override
        public ExchangeProductEn[] newArray(int size) {
            return new ExchangeProductEn[size];
        }
    };
}
