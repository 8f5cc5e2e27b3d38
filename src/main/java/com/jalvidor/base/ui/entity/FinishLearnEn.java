/*
 * Describes one completed learning item with its study plan and flattens it to an Android Parcel;
 * CREATOR rebuilds it through the default constructor by assigning each field in write order.
 * getPlan lazily creates an empty Plan, so callers never get null from it.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已完成学习页面item的基类
 */
public class FinishLearnEn extends com.jalvidor.base.common.entity.BaseEntity implements Parcelable {

    public static final int EVALUATED = 1;

    public long id;//资料ID
    public String type;
    public String name;
    public String thumbnail_url;
    public String pass_time;


    public int is_evaluated;//=1 为已评价

    public boolean is_elective;

    public Plan plan; //学习计划信息

    /**
     * month is not written to the parcel, so an instance rebuilt by CREATOR keeps this
     * empty-string default.
     */
    public String month = "";  // for 已完成

    @Override
    public int describeContents() {
        return 0;
    }

    public Plan getPlan() {
        if (plan == null) {
            plan = new Plan();
        }
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.thumbnail_url);
        dest.writeString(this.pass_time);
        dest.writeInt(this.is_evaluated);
        // The boolean goes out as int 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(this.is_elective ? 1 : 0);
        // A null plan is written as a null marker and comes back as null, not as the empty Plan
        // that getPlan would create.
        dest.writeParcelable(this.plan, 0);
    }

    public static final Creator<FinishLearnEn> CREATOR = new Creator<FinishLearnEn>() {

        @Override
        public FinishLearnEn createFromParcel(Parcel in) {
            FinishLearnEn finishLearnEn = new FinishLearnEn();
            finishLearnEn.id = in.readLong();
            finishLearnEn.type = in.readString();
            finishLearnEn.name = in.readString();
            finishLearnEn.thumbnail_url = in.readString();
            finishLearnEn.pass_time = in.readString();
            finishLearnEn.is_evaluated = in.readInt();
            finishLearnEn.is_elective = in.readInt() == 1;
            finishLearnEn.plan = in.readParcelable(Plan.class.getClassLoader());
            return finishLearnEn;
        }

        @Override
        public FinishLearnEn[] newArray(int size) {
            return new FinishLearnEn[size];
        }
    };

}
