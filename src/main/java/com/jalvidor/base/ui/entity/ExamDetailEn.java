/*
 * A Parcelable exam detail: identifiers, attempt counts, status codes, rewards, the exam's source
 * and plan, and face-recognition settings. hasReward, isFailure and isPassed derive simple answers
 * from the reward and status fields. Serialization first delegates to ValidEn, so the parent's
 * fields come before this class's fields in the parcel. The Parcel constructor reads them back
 * through super(in) in that same order.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;

public class ExamDetailEn extends ValidEn {
    public long quiz_id;
    public int plan_type;
    public int arrange;
    public String name;
    public String img_url;
    public int staff_count;
    public int time;
    public int exercise_count;
    public String standard;
    public int try_count;
    public int have_try_count;
    public int rest_chance;
    public int pass_status;
    public int finish_status;

    public int reward_coin;
    public int reward_exp;
    public double reward_credit;

    /**
     * 试卷是否包含主观题
     */
    public boolean contain_subjective;
    public ExamSource source;

    public Plan plan;

    /**
     * 是否需要安排按钮
     */
    public boolean is_need_arrange_button;

    /**
     * 是否人脸识别
     */
    public boolean has_Face;

    /**
     * 人脸识别开关
     */
    public boolean face_recognition_enabled;

    /**
     * 人脸配置信息
     */
    public FaceCollectConfigEn face_collect;

    /**
     * 是否及时显示分数
     */
    public int show_score;

    /**
     * True if any reward is positive. For example, reward_credit 0.5 with no coins or exp gives
     * true; zero or negative values count as no reward.
     */
    public boolean hasReward() {
        return reward_credit > 0 || reward_coin > 0 || reward_exp > 0;
    }

    /**
     * 是否已完成考试但未通过
     */
    public boolean isFailure() {
        // Only finish_status 1 counts as finished; any other value makes both this and isPassed
        // false, whatever pass_status holds.
        return finish_status == 1 && pass_status == 0;
    }

    public boolean isPassed() {
        return finish_status == 1 && pass_status == 1;
    }

    public ExamDetailEn() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first, matching super(in) in the constructor, or every later field is read at
        // the wrong position.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.quiz_id);
        dest.writeInt(this.plan_type);
        dest.writeInt(this.arrange);
        dest.writeString(this.name);
        dest.writeString(this.img_url);
        dest.writeInt(this.staff_count);
        dest.writeInt(this.time);
        dest.writeInt(this.exercise_count);
        dest.writeString(this.standard);
        dest.writeInt(this.try_count);
        dest.writeInt(this.have_try_count);
        dest.writeInt(this.rest_chance);
        dest.writeInt(this.pass_status);
        dest.writeInt(this.finish_status);
        dest.writeInt(this.reward_coin);
        dest.writeInt(this.reward_exp);
        dest.writeDouble(this.reward_credit);
        dest.writeByte(contain_subjective ? (byte) 1 : (byte) 0);
        // Nested objects get the caller's flags and are read back with their own class loaders; a
        // null source or plan reads back as null.
        dest.writeParcelable(this.source, flags);
        dest.writeParcelable(this.plan, flags);
        dest.writeByte(is_need_arrange_button ? (byte) 1 : (byte) 0);
        // Each boolean takes one byte, and any nonzero byte reads back as true.
        dest.writeByte(has_Face ? (byte) 1 : (byte) 0);
        dest.writeByte(face_recognition_enabled ? (byte) 1 : (byte) 0);
        // show_score is the last value on both the writing and the reading side.
        dest.writeInt(this.show_score);
    }

    protected ExamDetailEn(Parcel in) {
        super(in);
        this.quiz_id = in.readLong();
        this.plan_type = in.readInt();
        this.arrange = in.readInt();
        this.name = in.readString();
        this.img_url = in.readString();
        this.staff_count = in.readInt();
        this.time = in.readInt();
        this.exercise_count = in.readInt();
        this.standard = in.readString();
        this.try_count = in.readInt();
        this.have_try_count = in.readInt();
        this.rest_chance = in.readInt();
        this.pass_status = in.readInt();
        this.finish_status = in.readInt();
        this.reward_coin = in.readInt();
        this.reward_exp = in.readInt();
        this.reward_credit = in.readDouble();
        this.contain_subjective = in.readByte() != 0;
        this.source = in.readParcelable(ExamSource.class.getClassLoader());
        this.plan = in.readParcelable(Plan.class.getClassLoader());
        this.is_need_arrange_button = in.readByte() != 0;
        this.has_Face = in.readByte() != 0;
        this.face_recognition_enabled = in.readByte() != 0;
        this.show_score = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExamDetailEn> CREATOR = new Creator<ExamDetailEn>() {
        @Override
        public ExamDetailEn createFromParcel(Parcel source) {
            return new ExamDetailEn(source);
        }

        @Override
        public ExamDetailEn[] newArray(int size) {
            return new ExamDetailEn[size];
        }
    };
}
