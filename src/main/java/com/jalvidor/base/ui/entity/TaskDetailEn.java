/*
 * Carries a learning plan's details and its list of task items, and makes both Parcelable so they
 * can pass between Android components. The plan writes its own fields and then its items as a
 * typed list. The Parcel constructor reads them back in exactly that order, using TaskItem.CREATOR
 * to rebuild each item. TaskItem defines identity by task_id through equals and an ascending
 * task_id order through compareTo.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TaskDetailEn extends ValidEn {
    public String plan_id;
    public String plan_name;
    public String plan_type;
    public String end_time;
    public String status;
    public String experience;
    public String gold;
    public String plan_img_url;
    public String training_type_code_name;
    public ArrayList<TaskItem> my_task_items;

    public static class TaskItem extends ValidEn implements Comparable<TaskItem> {
        /**
         * Values expected in task_type; TYPE_PASS_PASSED and TYPE_PASS_FAILED are the pass_state
         * values named in its comment.
         */
        public static final String TYPE_COURSE = "course";
        public static final String TYPE_EXAM = "exam";
        public static final String TYPE_SURVEY = "survey";
        public static final String TYPE_SOLUTION = "solution";
        public static final String TYPE_PASS_PASSED = "passed";
        public static final String TYPE_PASS_FAILED = "failed";

        public long task_id;
        public String task_img_url;
        public String task_name;
        public String task_type;
        public boolean is_lock;
        public int finish_count;
        public String progress_name;
        public int progress_total_count;
        public int progress_current_count;

        public String pass_state; //（passed：已通过，failed：未通过）
        public int show_score; //是否展示分数

        /**
         * Two items are equal when their task_id matches, whatever their other fields hold, so
         * list lookups such as contains or indexOf find an item by id.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) return false;
            TaskItem item = (TaskItem) obj;
            return task_id==item.task_id;
        }

        public TaskItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes only the fields declared on TaskItem; the inherited ValidEn fields are not
         * written, so an item rebuilt from a parcel has them at their defaults.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.task_id);
            dest.writeString(this.task_img_url);
            dest.writeString(this.task_name);
            dest.writeString(this.task_type);
            // Booleans are stored as one byte, 1 or 0, and the reader turns any non-zero byte back
            // into true.
            dest.writeByte(this.is_lock ? (byte) 1 : (byte) 0);
            dest.writeInt(this.finish_count);
            dest.writeString(this.progress_name);
            dest.writeInt(this.progress_total_count);
            dest.writeInt(this.progress_current_count);
            dest.writeString(this.pass_state);
            dest.writeInt(this.show_score);
        }

        /**
         * Must read in the same order and with the same types that writeToParcel writes; adding a
         * field means adding it to both at the same position.
         */
        protected TaskItem(Parcel in) {
            this.task_id = in.readLong();
            this.task_img_url = in.readString();
            this.task_name = in.readString();
            this.task_type = in.readString();
            this.is_lock = in.readByte() != 0;
            this.finish_count = in.readInt();
            this.progress_name = in.readString();
            this.progress_total_count = in.readInt();
            this.progress_current_count = in.readInt();
            this.pass_state = in.readString();
            this.show_score = in.readInt();
        }

        public static final Parcelable.Creator<TaskItem> CREATOR = new Parcelable.Creator<TaskItem>() {
            @Override
            public TaskItem createFromParcel(Parcel source) {
                return new TaskItem(source);
            }

            @Override
            public TaskItem[] newArray(int size) {
                return new TaskItem[size];
            }
        };

        @Override
        public int compareTo(TaskItem o) {
            if (this.task_id < o.task_id) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    public TaskDetailEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.plan_id);
        dest.writeString(this.plan_name);
        dest.writeString(this.plan_type);
        dest.writeString(this.end_time);
        dest.writeString(this.status);
        dest.writeString(this.experience);
        dest.writeString(this.gold);
        dest.writeString(this.plan_img_url);
        dest.writeString(this.training_type_code_name);
        // Written after the scalar fields and read back last with createTypedArrayList; a null
        // list is written as a -1 count and comes back as null.
        dest.writeTypedList(this.my_task_items);
    }

    /**
     * Calls the no-argument ValidEn constructor implicitly, so the inherited ValidEn fields start
     * at their defaults here too.
     */
    protected TaskDetailEn(Parcel in) {
        this.plan_id = in.readString();
        this.plan_name = in.readString();
        this.plan_type = in.readString();
        this.end_time = in.readString();
        this.status = in.readString();
        this.experience = in.readString();
        this.gold = in.readString();
        this.plan_img_url = in.readString();
        this.training_type_code_name = in.readString();
        this.my_task_items = in.createTypedArrayList(TaskItem.CREATOR);
    }

    public static final Parcelable.Creator<TaskDetailEn> CREATOR = new Parcelable.Creator<TaskDetailEn>() {
        @Override
        public TaskDetailEn createFromParcel(Parcel source) {
            return new TaskDetailEn(source);
        }

        @Override
        public TaskDetailEn[] newArray(int size) {
            return new TaskDetailEn[size];
        }
    };
}
