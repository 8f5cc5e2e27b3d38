/*
 * Holds a chapter's reading result (pass and read state, time to begin and expire, validity, rank,
 * coin, exp and credit) and passes it between Android components as a Parcelable. writeToParcel
 * and CREATOR must keep the same field order, because values are read back by position.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class ChapterReadEn extends BaseEntity implements Parcelable {

    public static final int STATE_UNSTART = 0;
    public static final int STATE_DOING = 1;
    public static final int STATE_DONE = 2;

    public int pass_state;
    public int read_state;
    public int to_begin;
    public int to_expire;
    public boolean is_valid;
    public int rank;
    public int coin;
    public int exp;
    public double credit;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pass_state);
        dest.writeInt(read_state);
        dest.writeInt(to_begin);
        dest.writeInt(to_expire);
        // is_valid goes out as an int, 1 or 0, and the reader treats only 1 as true, so the value
        // round-trips exactly.
        dest.writeInt(is_valid ? 1 : 0);
        dest.writeInt(rank);
        dest.writeInt(coin);
        dest.writeInt(exp);
        // credit is the only double and comes last; CREATOR reads it with readDouble in the same
        // slot.
        dest.writeDouble(credit);
    }
    

    public static final Creator<ChapterReadEn> CREATOR = new Creator<ChapterReadEn>() {
        @Override
        public ChapterReadEn createFromParcel(Parcel in) {
            // Fields are filled in write order; reordering either side shifts every later value.
            ChapterReadEn data = new ChapterReadEn();
            data.pass_state = in.readInt();
            data.read_state = in.readInt();
            data.to_begin = in.readInt();
            data.to_expire = in.readInt();
            data.is_valid = in.readInt() == 1;
            data.rank = in.readInt();
            data.coin = in.readInt();
            data.exp = in.readInt();
            data.credit = in.readDouble();
            return data;
        }

        @Override
        public ChapterReadEn[] newArray(int size) {
            return new ChapterReadEn[size];
        }
    };
}
