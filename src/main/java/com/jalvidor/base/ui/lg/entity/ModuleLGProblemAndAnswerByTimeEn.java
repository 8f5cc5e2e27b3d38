/*
 * Pairs one question with one answer, mapped from the JSON keys "question" and "answer", and
 * parcels them as two nested Parcelables, question first. Either may be null, since Parcel writes
 * and restores a null Parcelable as null.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import com.jalvidor.base.common.entity.BaseEntity;

public class ModuleLGProblemAndAnswerByTimeEn extends BaseEntity implements Parcelable, Serializable{
    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<ModuleLGProblemAndAnswerByTimeEn> CREATOR = new Parcelable.Creator<ModuleLGProblemAndAnswerByTimeEn>() {
        @Override
        public ModuleLGProblemAndAnswerByTimeEn createFromParcel(Parcel in) {
            ModuleLGProblemAndAnswerByTimeEn bean = new ModuleLGProblemAndAnswerByTimeEn();
            // Reads in the same order writeToParcel writes, using each type's class loader to
            // rebuild it.
            bean.problemEn = in.readParcelable(LGProblemEn.class.getClassLoader());
            bean.answerEn = in.readParcelable(LGAnswerEn.class.getClassLoader());
            return bean;
        }

        @Override
        public ModuleLGProblemAndAnswerByTimeEn[] newArray(int size) {
            return new ModuleLGProblemAndAnswerByTimeEn[size];
        }
    };

    @Expose
    @SerializedName("question")
    public LGProblemEn problemEn;

    @Expose
    @SerializedName("answer")
    public LGAnswerEn answerEn;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag 0 is passed on to each nested writeToParcel.
        dest.writeParcelable(this.problemEn, 0);
        dest.writeParcelable(this.answerEn, 0);
    }
}
