/*
 * Carries one merchandise-to-member-level record with its discount and audit fields, and flattens
 * it into an Android Parcel and back so it can pass between components. writeToParcel and the
 * Parcel constructor, reached through CREATOR, must keep the same field order.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExchangeProductEnMerchandiseLevel extends com.jalvidor.base.common.entity.BaseEntity implements Parcelable {

    public int id;
    // 会员等级
    public int memberLevel;
    // 商品id
    public int merchandiseId;
    // 折扣
    public String discount;
    // 创建人
    public String createBy;
    // 创建时间
    public String createTime;
    // 租户id
    public String tenantId;
    // 更新人
    public String updateBy;
    // 更新时间
    public String updateTime;

    public ExchangeProductEnMerchandiseLevel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, three ints and then six strings; the Parcel
        // constructor reads them back in exactly this order, so adding, removing or reordering a
        // field here needs the same change there.
        dest.writeInt(this.id);
        dest.writeInt(this.memberLevel);
        dest.writeInt(this.merchandiseId);
        dest.writeString(this.discount);
        dest.writeString(this.createBy);
        dest.writeString(this.createTime);
        dest.writeString(this.tenantId);
        dest.writeString(this.updateBy);
        dest.writeString(this.updateTime);
    }

    /**
     * Reads must mirror writeToParcel one-to-one; a mismatch shifts every later value, for example
     * a string read where an int was written.
     */
    protected ExchangeProductEnMerchandiseLevel(Parcel in) {
        this.id = in.readInt();
        this.memberLevel = in.readInt();
        this.merchandiseId = in.readInt();
        this.discount = in.readString();
        this.createBy = in.readString();
        this.createTime = in.readString();
        this.tenantId = in.readString();
        this.updateBy = in.readString();
        this.updateTime = in.readString();
    }

    public static final Creator<ExchangeProductEnMerchandiseLevel> CREATOR = new Creator<ExchangeProductEnMerchandiseLevel>() {
        @Override
        public ExchangeProductEnMerchandiseLevel createFromParcel(Parcel source) {
            return new ExchangeProductEnMerchandiseLevel(source);
        }

        @Override
        public ExchangeProductEnMerchandiseLevel[] newArray(int size) {
            return new ExchangeProductEnMerchandiseLevel[size];
        }
    };
}
