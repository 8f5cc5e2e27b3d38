/*
 * Base for task-like entities: it holds the flags and validity-time strings shared by its
 * subclasses and makes them Parcelable. writeToParcel and the Parcel constructor handle the same
 * nine fields in the same order, with each boolean stored as a byte.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 任务实体
 */

public class ValidEn extends BaseEntity implements Parcelable {
    /**
     * String values for a validity state; nothing in this class checks valid_status against them.
     */
    public static final String UNSTART = "notStarted";
    public static final String VALID = "valid";
    public static final String INVALID = "invalid";
    public boolean is_unchecked;//是否学习过
    public boolean exam_unchecked;//试卷
    public boolean is_pass;//是否通过
    public boolean is_finished;//任务详情里的知识点结束前自动返回不刷新页面用
    public String valid_status; //任务详情剩余时间用
    public String valid_time; //任务详情剩余时间用
    public boolean valid_click;//做标记区别点击事件的来源
    public String valid_time_start;//做标记点击后为按钮区别作用时间用
    public String valid_time_end;//做标记点击后为按钮区别作用时间用

    public ValidEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.is_unchecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.exam_unchecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_pass ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_finished ? (byte) 1 : (byte) 0);
        dest.writeString(this.valid_status);
        dest.writeString(this.valid_time);
        dest.writeByte(this.valid_click ? (byte) 1 : (byte) 0);
        dest.writeString(this.valid_time_start);
        dest.writeString(this.valid_time_end);
    }

    /**
     * Order is four booleans, two strings, a boolean and two strings; the subclasses here do not
     * call this constructor, so their parcels do not carry these fields.
     */
    protected ValidEn(Parcel in) {
        this.is_unchecked = in.readByte() != 0;
        this.exam_unchecked = in.readByte() != 0;
        this.is_pass = in.readByte() != 0;
        this.is_finished = in.readByte() != 0;
        this.valid_status = in.readString();
        this.valid_time = in.readString();
        this.valid_click = in.readByte() != 0;
        this.valid_time_start = in.readString();
        this.valid_time_end = in.readString();
    }

    /**
     * Rebuilds only a plain ValidEn; subclasses supply their own CREATOR to get their own type
     * back.
     */
    public static final Parcelable.Creator<ValidEn> CREATOR = new Parcelable.Creator<ValidEn>() {
        @Override
        public ValidEn createFromParcel(Parcel source) {
            return new ValidEn(source);
        }

        @Override
        public ValidEn[] newArray(int size) {
            return new ValidEn[size];
        }
    };
}
