/*
 * Holds one user evaluation of a course item: the author's id, name, avatar URL and department, a
 * float score, text, a time string, several counts and flags kept as strings, and whether the
 * evaluation is the current user's. isRequesting and likeFlag sit outside the parcel format, so
 * both are false on a copy rebuilt through CREATOR. CREATOR passes the parcel to the protected
 * constructor, which reads fields in exactly the order writeToParcel writes them.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import com.jalvidor.base.common.entity.BaseEntity;

public class CourseEvaluateEn extends BaseEntity implements Parcelable{

    @Expose(deserialize = false,serialize = false)
    private boolean isRequesting = false;

    private long biz_id;
    private String user_id;
    private String user_name;
    private String user_head_url;
    private String user_dept_name;
    private float user_score;
    private String content;
    private String evaluation_time;
    private boolean is_my_evaluation;

    /**
     * zan_num, reply_num, is_set_top and is_my_zan are Strings, so any numeric or true/false
     * reading of them happens in the calling code.
     */
    private String zan_num;
    private String reply_num;
    private String is_set_top;
    private long id;
    private String is_my_zan;
    private boolean likeFlag;

    public long getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(long biz_id) {
        this.biz_id = biz_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_head_url() {
        return user_head_url;
    }

    public void setUser_head_url(String user_head_url) {
        this.user_head_url = user_head_url;
    }

    public String getUser_dept_name() {
        return user_dept_name;
    }

    public void setUser_dept_name(String user_dept_name) {
        this.user_dept_name = user_dept_name;
    }

    public float getUser_score() {
        return user_score;
    }

    public void setUser_score(float user_score) {
        this.user_score = user_score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEvaluation_time() {
        return evaluation_time;
    }

    public void setEvaluation_time(String evaluation_time) {
        this.evaluation_time = evaluation_time;
    }

    public boolean is_my_evaluation() {
        return is_my_evaluation;
    }

    public void setIs_my_evaluation(boolean is_my_evaluation) {
        this.is_my_evaluation = is_my_evaluation;
    }

    public String getZan_num() {
        return zan_num;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public String getIs_set_top() {
        return is_set_top;
    }

    public void setIs_set_top(String is_set_top) {
        this.is_set_top = is_set_top;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIs_my_zan() {
        return is_my_zan;
    }

    public void setIs_my_zan(String is_my_zan) {
        this.is_my_zan = is_my_zan;
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    public void setIsRequesting(boolean requesting) {
        isRequesting = requesting;
    }

    public boolean isLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(boolean likeFlag) {
        this.likeFlag = likeFlag;
    }

    /**
     * CREATOR hands the whole parcel to the protected constructor, so the read logic sits in one
     * place next to the constructor-based defaults.
     */
    public static final Parcelable.Creator<CourseEvaluateEn> CREATOR = new Parcelable.Creator<CourseEvaluateEn>() {
        @Override
        public CourseEvaluateEn createFromParcel(Parcel source) {
            return new CourseEvaluateEn(source);
        }

        @Override
        public CourseEvaluateEn[] newArray(int size) {
            return new CourseEvaluateEn[size];
        }
    };

    /**
     * biz_id and id go through writeLong and user_score through writeFloat. is_my_evaluation is
     * written as byte 1 or 0 and read back true for any non-zero byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.biz_id);
        dest.writeString(this.user_id);
        dest.writeString(this.user_name);
        dest.writeString(this.user_head_url);
        dest.writeString(this.user_dept_name);
        dest.writeFloat(this.user_score);
        dest.writeString(this.content);
        dest.writeString(this.evaluation_time);
        dest.writeByte(this.is_my_evaluation ? (byte) 1 : (byte) 0);
        dest.writeString(this.zan_num);
        dest.writeString(this.reply_num);
        dest.writeString(this.is_set_top);
        dest.writeLong(this.id);
        dest.writeString(this.is_my_zan);
    }

    /**
     * Leaves every field at its Java default (0, 0.0f, null or false); isRequesting is explicitly
     * initialised to false.
     */
    public CourseEvaluateEn() {
    }

    /**
     * Reads the fourteen parcelled fields in writeToParcel's order. Because it is protected, only
     * subclasses and same-package code can call it, and everything else goes through CREATOR.
     */
    protected CourseEvaluateEn(Parcel in) {
        this.biz_id = in.readLong();
        this.user_id = in.readString();
        this.user_name = in.readString();
        this.user_head_url = in.readString();
        this.user_dept_name = in.readString();
        this.user_score = in.readFloat();
        this.content = in.readString();
        this.evaluation_time = in.readString();
        this.is_my_evaluation = in.readByte() != 0;
        this.zan_num = in.readString();
        this.reply_num = in.readString();
        this.is_set_top = in.readString();
        this.id = in.readLong();
        this.is_my_zan = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
