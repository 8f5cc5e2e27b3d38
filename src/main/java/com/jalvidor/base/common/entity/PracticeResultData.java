/*
 * Parcelable holder of a practice result's counts, states, rank, coin and exp, with UNPASS (0) and
 * PASS (1) as the named values. The Parcel constructor reads the seven ints in the same order
 * writeToParcel writes them, so the two must change together.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class PracticeResultData extends BaseEntity implements Parcelable {
    public static final int UNPASS = 0;
    public static final int PASS = 1;

    public int to_do;
    public int total;
    public int current_state;
    public int state;
    public int rank;
    public int coin;
    public int exp;


    /**
     * Used by CREATOR; it reads to_do, total, current_state, state, rank, coin and exp in
     * writeToParcel's order.
     */
    protected PracticeResultData(Parcel in) {
        to_do = in.readInt();
        total = in.readInt();
        current_state = in.readInt();
        state = in.readInt();
        rank = in.readInt();
        coin = in.readInt();
        exp = in.readInt();
    }

    public static final Creator<PracticeResultData> CREATOR = new Creator<PracticeResultData>() {
        @Override
        public PracticeResultData createFromParcel(Parcel in) {
            return new PracticeResultData(in);
        }

        @Override
        public PracticeResultData[] newArray(int size) {
            return new PracticeResultData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(to_do);
        dest.writeInt(total);
        dest.writeInt(current_state);
        dest.writeInt(state);
        dest.writeInt(rank);
        dest.writeInt(coin);
        dest.writeInt(exp);
    }
}
