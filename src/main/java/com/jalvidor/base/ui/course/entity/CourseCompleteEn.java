package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Completion result; evaluation_state is parcelled along with the other fields, so a copy read from
 * a parcel keeps its EVALUATED state.
 */
public class CourseCompleteEn extends BaseEntity implements Parcelable {
    public static final int EVALUATED = 1;//评价状态，已评价

    public int pass_state;        //完成状态
    public int read_state;        //阅读状态
    public int rank;            //排名
    public int coin;            //金币
    public int exp;                //经验值
    public double credit;        //学分
    public int evaluation_state;//评价状态

    @Override
    public String toString() {
        return "CourseCompleteEn{" +
                "pass_state=" + pass_state +
                ", read_state=" + read_state +
                ", rank=" + rank +
                ", coin=" + coin +
                ", exp=" + exp +
                ", credit=" + credit +
                ", evaluation_state=" + evaluation_state +
                '}';
    }

    /**
     * Reads the seven fields in the same order writeToParcel writes them; credit is the only double
     * and comes just before evaluation_state.
     */
    public static final Parcelable.Creator<CourseCompleteEn> CREATOR = new Parcelable.Creator<CourseCompleteEn>() {
        @Override
        public CourseCompleteEn createFromParcel(Parcel source) {
            CourseCompleteEn item = new CourseCompleteEn();
            item.pass_state = source.readInt();
            item.read_state = source.readInt();
            item.rank = source.readInt();
            item.coin = source.readInt();
            item.exp = source.readInt();
            item.credit = source.readDouble();
            item.evaluation_state = source.readInt();
            return item;
        }

        @Override
        public CourseCompleteEn[] newArray(int size) {
            return new CourseCompleteEn[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pass_state);
        dest.writeInt(this.read_state);
        dest.writeInt(this.rank);
        dest.writeInt(this.coin);
        dest.writeInt(this.exp);
        dest.writeDouble(this.credit);
        dest.writeInt(this.evaluation_state);
    }
}
