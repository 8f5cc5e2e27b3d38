/*
 * Combines a question, an answer, a message, a notification time, a user name, an int type and a
 * list of name and id entries into one record, parceled in that order. The span builder is the
 * only field left out of the parcel, so an object rebuilt by CREATOR holds null there until
 * setSpannableStringBuilder is called. The getters and setters just read and write the fields.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 和我有关的所有问答问题model类
 */
public class ProblemAndAnswerEn extends BaseEntity implements Parcelable, Serializable{
    private static final long serialVersionUID = 1L;

    public String message;  // 消息内容
    public String notificationTime;  //通知时间
    public String userName; //真实姓名
    /**
     * type and nameIdList are package-private with public accessors, so code in the same package
     * can also set them directly.
     */
    int type;
   ArrayList<LGNameIdEn> nameIdList; // 用户名称id集合
    /**
     * Not written by writeToParcel, so it exists only on the object it was set on.
     */
    SpannableStringBuilder spannableStringBuilder;

    public static final Parcelable.Creator<ProblemAndAnswerEn> CREATOR = new Parcelable.Creator<ProblemAndAnswerEn>() {
        @Override
        public ProblemAndAnswerEn createFromParcel(Parcel in) {
            ProblemAndAnswerEn bean = new ProblemAndAnswerEn();
            bean.problemEn = in.readParcelable(LGProblemEn.class.getClassLoader());
            bean.answerEn = in.readParcelable(LGAnswerEn.class.getClassLoader());
            bean.message = in.readString();
            bean.notificationTime = in.readString();
            bean.userName = in.readString();
            bean.type = in.readInt();
            // readArrayList returns a new list, unlike the readList calls in LGProblemEn, so the
            // field is replaced rather than filled; it is read last, matching the final writeList.
            bean.nameIdList = in.readArrayList(LGNameIdEn.class.getClassLoader());
            return bean;
        }

        @Override
        public ProblemAndAnswerEn[] newArray(int size) {
            return new ProblemAndAnswerEn[size];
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
        // The nested question and answer go first, each through its own writeToParcel; CREATOR
        // reads them back with their class loaders in the same order.
        dest.writeParcelable(this.problemEn, 0);
        dest.writeParcelable(this.answerEn, 0);
        dest.writeString(this.message);
        dest.writeString(this.notificationTime);
        dest.writeString(this.userName);
        dest.writeInt(this.type);
        // writeList records a null list as a marker, and readArrayList then restores null.
        dest.writeList(this.nameIdList);
    }

    public LGAnswerEn getAnswerEn() {
        return answerEn;
    }

    public String getMessage() {
        return message;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public int getType() {
        return type;
    }

    public ArrayList<LGNameIdEn> getNameIdList() {
        return nameIdList;
    }

    public LGProblemEn getProblemEn() {
        return problemEn;
    }

    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    public String getUserName() {
        return userName;
    }

    public void setAnswerEn(LGAnswerEn answerEn) {
        this.answerEn = answerEn;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNameIdList(ArrayList<LGNameIdEn> nameIdList) {
        this.nameIdList = nameIdList;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public void setProblemEn(LGProblemEn problemEn) {
        this.problemEn = problemEn;
    }

    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
