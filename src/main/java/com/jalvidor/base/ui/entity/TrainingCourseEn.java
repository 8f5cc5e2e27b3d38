/*
 * Models an offline training plan and the courses inside it, with int status constants for
 * application review, training progress, evaluation and required or elective type. isCanApply
 * works out whether applying is open from the expiry flag and the head counts. Both the plan and
 * each TrainingCourseItem are Parcelable, and writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. The plan's courses travel as a typed list rebuilt through
 * TrainingCourseItem.CREATOR, and each course's chapter node lists go through
 * CourseChapterNodeEn.CREATOR.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;

import java.util.ArrayList;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 线下培训实体
 */

public class TrainingCourseEn extends ValidEn {
    /**
     * Values for status. The constant groups reuse small ints, so 0 means fail here but not
     * registered or not started in other groups, and each group must be compared only with its own
     * field.
     */
    public static final int STATUS_FAIL = 0;
    public static final int STATUS_SUCCESS = 1;

    //报名审核状态
    public static final int STATUS_APPLY_NOT_REGISTER = 0;
    public static final int STATUS_APPLY_AUDIT = 1;
    public static final int STATUS_APPLY_NOT_PASS = 2;
    public static final int STATUS_APPLY_PASS = 3;

    //STATUS_TRAINING
    public static final int STATUS_TRAINING_NOT_BEGINNING = 0;
    public static final int STATUS_TRAINING_GOING = 1;
    public static final int STATUS_TRAINING_DONE = 2;

    //STATUS_EVALUATION
    public static final int STATUS_EVALUATION_NOT = 0;
    public static final int STATUS_EVALUATION_DONE = 1;

    //TYPE_
    public static final int TYPE_REQUIRED = 0;
    public static final int TYPE_ELECTIVE = 1;

    public String plan_id;
    public int plan_type; //0必修，1选修
    public String name;
    public String training_start_time;
    public String training_end_time;
    public String description;
    public String img_url;
    /**
     * Sent as a string array; createStringArray gives back null if it was null when written.
     */
    public String[] tags;
    public int limit_num;
    public int apply_num;
    public int audit_num;
    public int apply_is_expire;//0没到期，1已过期
    public int apply_status;//0未报名，1待审核，2审核没通过，3审核通过
    public String apply_end_time;
    public String principal;
    public String principal_phone;
    public String gold;
    public String exp;
    public int status;//0：失败；1：成功
    public int training_status; //0未开始,1进行中，2已结束
    public int evaluation_status;//0未完成，1已完成
    public float evaluation_score; //评估成绩
    public boolean watermark_enable;// 水印

    public boolean is_lecturer;// 是讲师默认不能报名
    public String topic_id;

    /**
     * Starts empty so a freshly built plan has a list to add to; the Parcel constructor replaces
     * it and may set it to null if a null list was written.
     */
    public ArrayList<TrainingCourseItem> training_courses = new ArrayList<>();

    public TrainingCourseEn() {
    }

    /**
     * Open only while apply_is_expire is 0 and audit_num is below limit_num: with limit_num 30,
     * audit_num 29 gives true and 30 gives false; a limit_num of 0 always gives false.
     */
    public boolean isCanApply() {
        return apply_is_expire == 0 && audit_num < limit_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.plan_id);
        dest.writeInt(this.plan_type);
        dest.writeString(this.name);
        dest.writeString(this.training_start_time);
        dest.writeString(this.training_end_time);
        dest.writeString(this.description);
        dest.writeString(this.img_url);
        dest.writeStringArray(this.tags);
        dest.writeInt(this.limit_num);
        dest.writeInt(this.apply_num);
        dest.writeInt(this.audit_num);
        dest.writeInt(this.apply_is_expire);
        dest.writeInt(this.apply_status);
        dest.writeString(this.apply_end_time);
        dest.writeString(this.principal);
        dest.writeString(this.principal_phone);
        dest.writeString(this.gold);
        dest.writeString(this.exp);
        dest.writeInt(this.status);
        dest.writeInt(this.training_status);
        dest.writeInt(this.evaluation_status);
        dest.writeFloat(this.evaluation_score);
        dest.writeByte(this.watermark_enable ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.training_courses);
        dest.writeByte(this.is_lecturer ? (byte) 1 : (byte) 0);
        dest.writeString(this.topic_id);
    }

    /**
     * Mirrors writeToParcel step for step; inserting a field in one place but not the other shifts
     * every later read.
     */
    protected TrainingCourseEn(Parcel in) {
        this.plan_id = in.readString();
        this.plan_type = in.readInt();
        this.name = in.readString();
        this.training_start_time = in.readString();
        this.training_end_time = in.readString();
        this.description = in.readString();
        this.img_url = in.readString();
        this.tags = in.createStringArray();
        this.limit_num = in.readInt();
        this.apply_num = in.readInt();
        this.audit_num = in.readInt();
        this.apply_is_expire = in.readInt();
        this.apply_status = in.readInt();
        this.apply_end_time = in.readString();
        this.principal = in.readString();
        this.principal_phone = in.readString();
        this.gold = in.readString();
        this.exp = in.readString();
        this.status = in.readInt();
        this.training_status = in.readInt();
        this.evaluation_status = in.readInt();
        this.evaluation_score = in.readFloat();
        this.watermark_enable = in.readByte() != 0;
        // Rebuilt with TrainingCourseItem.CREATOR, so the item's own writeToParcel and Parcel
        // constructor decide its layout.
        this.training_courses = in.createTypedArrayList(TrainingCourseItem.CREATOR);
        this.is_lecturer = in.readByte() != 0;
        this.topic_id = in.readString();
    }

    public static final Parcelable.Creator<TrainingCourseEn> CREATOR = new Parcelable.Creator<TrainingCourseEn>() {
        @Override
        public TrainingCourseEn createFromParcel(Parcel source) {
            return new TrainingCourseEn(source);
        }

        @Override
        public TrainingCourseEn[] newArray(int size) {
            return new TrainingCourseEn[size];
        }
    };

    /**
     * One course inside the plan, with its own sign-in and evaluation codes for status and a
     * training_status on the same 0 to 2 scale as the plan.
     */
    public static class TrainingCourseItem extends BaseEntity implements Parcelable {

        public static final int STATUS_SIGN_NOT = 0; //未签到
        public static final int STATUS_SIGN_WAIT = 1; //待签到
        public static final int STATUS_SIGN_DONE = 2; //已签到
        public static final int STATUS_EVALUATION_WAIT = 3; //待评估
        public static final int STATUS_EVALUATION_DONE = 4; //已评估
        public static final int STATUS_ABSENCE =5; //缺席

        //STATUS_TRAINING
        public static final int STATUS_TRAINING_NOT_BEGINNING = 0;
        public static final int STATUS_TRAINING_GOING = 1;
        public static final int STATUS_TRAINING_DONE = 2;

        public long course_id;
        public String name;//课程名称
        public String lecturer;//讲师名称
        public String training_start_time;
        public String training_end_time;
        public String address;
        public int training_status;
        public int status;
        public double credit;
        public String signing_id;// 不为空显示签到

        /**
         * Only chapter_nodes is created by the no-argument constructor; these two lists stay null
         * until assigned or read from a parcel.
         */
        public ArrayList<CourseChapterNodeEn> train_before_chapter_nodes;
        public ArrayList<CourseChapterNodeEn> train_after_chapter_nodes;
        public ArrayList<CourseChapterNodeEn> chapter_nodes;

        public long solution_id;// 解决方案

        public TrainingCourseItem() {
            this.chapter_nodes = new ArrayList<>();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.course_id);
            dest.writeString(this.name);
            dest.writeString(this.lecturer);
            dest.writeString(this.training_start_time);
            dest.writeString(this.training_end_time);
            dest.writeString(this.address);
            dest.writeInt(this.training_status);
            dest.writeInt(this.status);
            dest.writeDouble(this.credit);
            // writeTypedList writes -1 for a null list and createTypedArrayList turns that back
            // into null, so null node lists come back as null.
            dest.writeTypedList(this.chapter_nodes);
            dest.writeString(this.signing_id);
            dest.writeTypedList(this.train_before_chapter_nodes);
            dest.writeTypedList(this.train_after_chapter_nodes);
            dest.writeLong(this.solution_id);
        }

        /**
         * Reads in the same sequence writeToParcel writes, rebuilding each node list through
         * CourseChapterNodeEn.CREATOR.
         */
        protected TrainingCourseItem(Parcel in) {
            this.course_id = in.readLong();
            this.name = in.readString();
            this.lecturer = in.readString();
            this.training_start_time = in.readString();
            this.training_end_time = in.readString();
            this.address = in.readString();
            this.training_status = in.readInt();
            this.status = in.readInt();
            this.credit = in.readDouble();
            this.chapter_nodes = in.createTypedArrayList(CourseChapterNodeEn.CREATOR);
            this.signing_id = in.readString();
            this.train_before_chapter_nodes = in.createTypedArrayList(CourseChapterNodeEn.CREATOR);
            this.train_after_chapter_nodes = in.createTypedArrayList(CourseChapterNodeEn.CREATOR);
            this.solution_id = in.readLong();
        }

        public static final Parcelable.Creator<TrainingCourseItem> CREATOR = new Parcelable.Creator<TrainingCourseItem>() {
            @Override
            public TrainingCourseItem createFromParcel(Parcel source) {
                return new TrainingCourseItem(source);
            }

            @Override
            public TrainingCourseItem[] newArray(int size) {
                return new TrainingCourseItem[size];
            }
        };
    }
}
