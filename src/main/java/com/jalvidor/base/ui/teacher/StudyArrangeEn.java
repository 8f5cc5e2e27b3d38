/*
 * Models one arranged learning item, whose kind is given by item_type, together with timing
 * counters, status flags, a validity window, score values and an optional nested PlanIdNameEn, and
 * sends all of it through a Parcel. writeToParcel and the Parcel constructor walk the same fixed
 * sequence of 27 values. Identity strings and two longs come first, then flags and status strings
 * interleaved, then seven ints, and the plan last. GroupTaskInfoEn rebuilds its task lists through
 * CREATOR, so changing this sequence also affects parcels that carry whole groups.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class StudyArrangeEn extends BaseEntity implements Parcelable {

	private long item_id;
	private String item_name;
	private String item_img_url;
	private String item_type; 		//【培训：train，考试：exam，计划： plan】
	private String guid;
	/**
	 * Nothing in this class updates the two counters over time; they keep whatever the setter or
	 * the Parcel supplied.
	 */
	private long to_begin_seconds;
	private long to_expire_seconds;

	private boolean is_new;
	private boolean is_elective;
	private boolean is_fail;
	/**
	 * is_finished, valid_status and valid_click are public and also have accessors, so direct
	 * field access and the getters and setters reach the same storage.
	 */
	public boolean is_finished;

	private String task_source; 	//【个人：self，组织：company，部门：dept】
	private boolean is_pass;
	public String valid_status; 	//【无限制任务：unlimited，已到期任务：expired，已报名任务：enrolled，签到进行中任务：inprogress 】
	private String valid_time; 		//报名或签到有效期
	public boolean valid_click;		//是否可以点击进行订阅。如果是已经报名或者在报名到签到间的任务，不可以点击报名。
	private String valid_time_start;
	private String valid_time_end;

	private boolean exam_unchecked;

	/**
	 * May be null. writeParcelable then writes a null marker and readParcelable returns null, so a
	 * missing plan survives the round trip.
	 */
	private PlanIdNameEn plan;

	public StudyArrangeEn() {
	}

	public String getGuid() {
		return guid;
	}

	public long getItem_id() {
		return item_id;
	}

	public String getItem_img_url() {
		return item_img_url;
	}

	public String getItem_name() {
		return item_name;
	}

	//【培训：train，考试：exam，计划： plan】
	public String getItem_type() {
		return item_type;
	}

	public PlanIdNameEn getPlan() {
		return plan;
	}

	// 【个人：self，组织：company，部门：dept】
	public String getTask_source() {
		return task_source;
	}

	public long getTo_begin_seconds() {
		return to_begin_seconds;
	}

	public long getTo_expire_seconds() {
		return to_expire_seconds;
	}

	// 【无限制任务：unlimited，已到期任务：expired，已报名任务：enrolled，签到进行中任务：inprogress 】
	public String getValid_status() {
		return valid_status;
	}

	//签到或者报名有效期
	public String getValid_time() {
		return valid_time;
	}

	public String getValid_time_end() {
		return valid_time_end;
	}

	public String getValid_time_start() {
		return valid_time_start;
	}

	public boolean isExam_unchecked() {
		return exam_unchecked;
	}

	public boolean isValid_click() {
		return valid_click;
	}

	public boolean is_elective() {
		return is_elective;
	}

	public boolean is_fail() {
		return is_fail;
	}

	public boolean is_finished() {
		return is_finished;
	}

	public boolean is_new() {
		return is_new;
	}

	public boolean is_pass() {
		return is_pass;
	}

	public void setExam_unchecked(boolean exam_unchecked) {
		this.exam_unchecked = exam_unchecked;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setIs_elective(boolean is_elective) {
		this.is_elective = is_elective;
	}

	public void setIs_fail(boolean is_fail) {
		this.is_fail = is_fail;
	}

	public void setIs_finished(boolean is_finished) {
		this.is_finished = is_finished;
	}

	public void setIs_new(boolean is_new) {
		this.is_new = is_new;
	}

	public void setIs_pass(boolean is_pass) {
		this.is_pass = is_pass;
	}

	public void setItem_id(long item_id) {
		this.item_id = item_id;
	}

	public void setItem_img_url(String item_img_url) {
		this.item_img_url = item_img_url;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	public void setPlan(PlanIdNameEn plan) {
		this.plan = plan;
	}

	public void setTask_source(String task_source) {
		this.task_source = task_source;
	}

	public void setTo_begin_seconds(long to_begin_seconds) {
		this.to_begin_seconds = to_begin_seconds;
	}

	public void setTo_expire_seconds(long to_expire_seconds) {
		this.to_expire_seconds = to_expire_seconds;
	}

	public void setValid_click(boolean valid_click) {
		this.valid_click = valid_click;
	}

	public void setValid_status(String valid_status) {
		this.valid_status = valid_status;
	}

	public void setValid_time(String valid_time) {
		this.valid_time = valid_time;
	}

	public void setValid_time_end(String valid_time_end) {
		this.valid_time_end = valid_time_end;
	}

	public void setValid_time_start(String valid_time_start) {
		this.valid_time_start = valid_time_start;
	}

    //客观成绩
    public int objective_score;
    //主观成绩
    public int subjective_score;
    //总成绩
    public int score;

    //客观总成绩
    public int objective_total_score;
    //主观总成绩
    public int subjective_total_score;
    //总成绩
    public int total_score;

    /**
     * Parcelled as an int after the six score values and just before plan.
     */
    public int staff_task_id;

	public static final Parcelable.Creator<StudyArrangeEn> CREATOR = new Parcelable.Creator<StudyArrangeEn>() {
		@Override
		public StudyArrangeEn createFromParcel(Parcel source) {
			return new StudyArrangeEn(source);
		}

		@Override
		public StudyArrangeEn[] newArray(int size) {
			return new StudyArrangeEn[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.item_id);
		dest.writeString(this.item_name);
		dest.writeString(this.item_img_url);
		dest.writeString(this.item_type);
		dest.writeString(this.guid);
		dest.writeLong(this.to_begin_seconds);
		dest.writeLong(this.to_expire_seconds);
		// Each flag is one byte, 1 or 0, and the constructor accepts any nonzero byte as true.
		dest.writeByte((byte)(this.is_new ? 1 : 0));
		dest.writeByte((byte)(this.is_elective ? 1 : 0));
		dest.writeByte((byte)(this.is_fail ? 1 : 0));
		dest.writeByte((byte)(this.is_finished ? 1 : 0));
		dest.writeString(this.task_source);
		dest.writeByte((byte)(this.is_pass ? 1 : 0));
		dest.writeString(this.valid_status);
		dest.writeString(this.valid_time);
		dest.writeByte((byte)(this.valid_click ? 1 : 0));
		dest.writeString(this.valid_time_start);
		dest.writeString(this.valid_time_end);
		dest.writeByte((byte)(this.exam_unchecked ? 1 : 0));
		// The six score ints go out in declaration order, obtained scores first and totals second.
		// The constructor assigns them by position only, so reordering just one side would, for
		// example, put a total into an obtained score.
		dest.writeInt(this.objective_score);
		dest.writeInt(this.subjective_score);
		dest.writeInt(this.score);
		dest.writeInt(this.objective_total_score);
		dest.writeInt(this.subjective_total_score);
		dest.writeInt(this.total_score);
		dest.writeInt(this.staff_task_id);
		// written last, in the same order the constructor reads it
		dest.writeParcelable(this.plan, flags);
	}

	/**
	 * Must stay the exact mirror of writeToParcel. One missing or extra read shifts every later
	 * field, including the plan read at the end.
	 */
	protected StudyArrangeEn(Parcel in) {
		this.item_id = in.readLong();
		this.item_name = in.readString();
		this.item_img_url = in.readString();
		this.item_type = in.readString();
		this.guid = in.readString();
		this.to_begin_seconds = in.readLong();
		this.to_expire_seconds = in.readLong();
		this.is_new = in.readByte() != 0;
		this.is_elective = in.readByte() != 0;
		this.is_fail = in.readByte() != 0;
		this.is_finished = in.readByte() != 0;
		this.task_source = in.readString();
		this.is_pass = in.readByte() != 0;
		this.valid_status = in.readString();
		this.valid_time = in.readString();
		this.valid_click = in.readByte() != 0;
		this.valid_time_start = in.readString();
		this.valid_time_end = in.readString();
		this.exam_unchecked = in.readByte() != 0;
        this.objective_score = in.readInt();
        this.subjective_score = in.readInt();
        this.score = in.readInt();
        this.objective_total_score = in.readInt();
        this.subjective_total_score = in.readInt();
        this.total_score = in.readInt();
		this.staff_task_id = in.readInt();
		// PlanIdNameEn's class loader lets readParcelable resolve the class name that
		// writeParcelable stored ahead of the plan's own fields.
		this.plan = in.readParcelable(PlanIdNameEn.class.getClassLoader());
	}
}
