/*
 * Holds a mall product's details, stock, spec, cost, description, exchange flag and an error
 * message and code, and round-trips them through an Android Parcel field by field.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MallDetailEn extends com.jalvidor.base.common.entity.BaseEntity implements Parcelable {
    /**
     * The product id is kept as a string, while inventory, the cost and the error code are ints;
     * writer and reader must use the matching Parcel call for each type.
     */
    public String product_id;
    public int inventory;
    public String product_name;
    public String product_spec;
    public int is_num_limit;
    public String img_url;
    public int cost_fee;
    public String cost_fee_object;
    public String product_desc;
    public boolean exchangeable;
    public String product_type;
    public String error_msg;
    public int error_code;

    public MallDetailEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.product_id);
        dest.writeInt(this.inventory);
        dest.writeString(this.product_name);
        dest.writeString(this.product_spec);
        dest.writeInt(this.is_num_limit);
        dest.writeString(this.img_url);
        dest.writeInt(this.cost_fee);
        dest.writeString(this.cost_fee_object);
        dest.writeString(this.product_desc);
        // exchangeable is the only boolean and travels as one byte, 1 for true and 0 for false;
        // any nonzero byte reads back as true.
        dest.writeByte(this.exchangeable ? (byte) 1 : (byte) 0);
        dest.writeString(this.product_type);
        dest.writeString(this.error_msg);
        dest.writeInt(this.error_code);
    }

    /**
     * Reads the thirteen fields in exactly the order writeToParcel writes them; inserting a field
     * in one method only would misalign every value read after it.
     */
    protected MallDetailEn(Parcel in) {
        this.product_id = in.readString();
        this.inventory = in.readInt();
        this.product_name = in.readString();
        this.product_spec = in.readString();
        this.is_num_limit = in.readInt();
        this.img_url = in.readString();
        this.cost_fee = in.readInt();
        this.cost_fee_object = in.readString();
        this.product_desc = in.readString();
        this.exchangeable = in.readByte() != 0;
        this.product_type = in.readString();
        this.error_msg = in.readString();
        this.error_code = in.readInt();
    }

    public static final Creator<MallDetailEn> CREATOR = new Creator<MallDetailEn>() {
        @Override
        public MallDetailEn createFromParcel(Parcel source) {
            return new MallDetailEn(source);
        }

        @Override
        public MallDetailEn[] newArray(int size) {
            return new MallDetailEn[size];
        }
    };
}
