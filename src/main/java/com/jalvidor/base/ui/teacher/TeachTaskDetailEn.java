/*
 * Carries a teaching task's detail and can be passed through Android Parcels. The detail covers
 * learner and tutor ids, plan and evaluation ids, level, score, deadline, description, and task
 * and group lists. writeToParcel and the Parcel constructor move the fields in one fixed order,
 * and the static CREATOR builds copies through that constructor. Most fields are private with
 * getters and setters, and four are public.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class TeachTaskDetailEn extends BaseEntity implements Parcelable {

    private String user_name;
    private String header_url;
    /**
     * plan_is_finished and valid_time_end have no getter or setter and are reached only as public
     * fields.
     */
    public boolean plan_is_finished;
    private int evaluation_id;
    public boolean group_has_lock;
    private String level_name;
    private float score;
    public String valid_time_end;
    /**
     * Read and written through getDescription and setDescription, whose names differ from the
     * field's.
     */
    public String descrip;
    private List<StudyArrangeEn> task_info;
    private int plan_id;
    private long learner_id;
    private long tutor_id;
    private long plan_teaching_staff_scope_id;
    private List<GroupTaskInfoEn> group_task_info;

    /**
     * Leaves every field at its default: null strings and lists, zero numbers and false flags.
     */
    public TeachTaskDetailEn(){

    }

    public String getDescription() {
        return descrip;
    }

    public int getEvaluation_id() {
        return evaluation_id;
    }

    public List<GroupTaskInfoEn> getGroup_task_info() {
        return group_task_info;
    }

    public String getHeader_url() {
        return header_url;
    }

    public long getLearner_id() {
        return learner_id;
    }

    public String getLevel_name() {
        return level_name;
    }

    public int getPlan_id() {
        return plan_id;
    }

    public long getPlan_teaching_staff_scope_id() {
        return plan_teaching_staff_scope_id;
    }

    public float getScore() {
        return score;
    }

    public List<StudyArrangeEn> getTask_info() {
        return task_info;
    }

    public long getTutor_id() {
        return tutor_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public boolean isGroup_has_lock() {
        return group_has_lock;
    }

    public void setDescription(String description) {
        this.descrip = description;
    }

    public void setEvaluation_id(int evaluation_id) {
        this.evaluation_id = evaluation_id;
    }

    public void setGroup_has_lock(boolean group_has_lock) {
        this.group_has_lock = group_has_lock;
    }

    public void setGroup_task_info(List<GroupTaskInfoEn> group_task_info) {
        this.group_task_info = group_task_info;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public void setLearner_id(long learner_id) {
        this.learner_id = learner_id;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public void setPlan_teaching_staff_scope_id(long plan_teaching_staff_scope_id) {
        this.plan_teaching_staff_scope_id = plan_teaching_staff_scope_id;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setTask_info(List<StudyArrangeEn> task_info) {
        this.task_info = task_info;
    }

    public void setTutor_id(long tutor_id) {
        this.tutor_id = tutor_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }


    /**
     * Returns 0, declaring no file descriptors among the parceled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence that the Parcel constructor reads back the same way.
     * Adding, removing or reordering a field here needs the same change there, or every later read
     * shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_name);
        dest.writeString(this.header_url);
        // A boolean travels as one byte, 1 or 0, and reading treats any non-zero byte as true.
        dest.writeByte(this.plan_is_finished ? (byte) 1 : (byte) 0);
        // writeTypedList writes a count and then each element through its own writeToParcel. A
        // null list is written as -1 and comes back null from createTypedArrayList.
        dest.writeTypedList(this.task_info);
        dest.writeInt(this.evaluation_id);
        dest.writeInt(this.plan_id);
        dest.writeLong(this.learner_id);
        dest.writeLong(this.tutor_id);
        dest.writeLong(this.plan_teaching_staff_scope_id);
        dest.writeFloat(this.score);
        dest.writeString(this.level_name);
        dest.writeString(this.valid_time_end);
        dest.writeString(this.descrip);

        dest.writeByte(this.group_has_lock ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.group_task_info);
    }

    /**
     * Rebuilds an instance in writeToParcel's order, with StudyArrangeEn.CREATOR and
     * GroupTaskInfoEn.CREATOR recreating the list elements.
     */
    protected TeachTaskDetailEn(Parcel in) {
        this.user_name = in.readString();
        this.header_url = in.readString();
        this.plan_is_finished = in.readByte() != 0;
        this.task_info = in.createTypedArrayList(StudyArrangeEn.CREATOR);
        this.evaluation_id = in.readInt();
        this.plan_id = in.readInt();
        this.learner_id = in.readLong();
        this.tutor_id = in.readLong();
        this.plan_teaching_staff_scope_id = in.readLong();
        this.score = in.readFloat();
        this.level_name = in.readString();
        this.valid_time_end = in.readString();
        this.descrip = in.readString();
        this.group_has_lock = in.readByte() != 0;
        this.group_task_info = in.createTypedArrayList(GroupTaskInfoEn.CREATOR);
    }

    /**
     * Lets the Android framework recreate instances from a parcel; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<TeachTaskDetailEn> CREATOR = new Parcelable.Creator<TeachTaskDetailEn>() {
        @Override
        public TeachTaskDetailEn createFromParcel(Parcel source) {
            return new TeachTaskDetailEn(source);
        }

        @Override
        public TeachTaskDetailEn[] newArray(int size) {
            return new TeachTaskDetailEn[size];
        }
    };
}
