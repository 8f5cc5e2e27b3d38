/*
 * Describes a course's challenge and exam settings and a learner's progress in them: learning and
 * pass type and state, daily and total counts, rewards, time window, success and failure dates,
 * read state, and optional quiz configs. The has* methods derive yes/no answers by comparing quiz,
 * pass_type and read_state with some of the constants. Fields are filled through setters or from a
 * Parcel. writeToParcel and the private Parcel constructor, which is reached through CREATOR,
 * share one fixed field order that also includes validity fields inherited through ValidEn.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.ui.entity.ValidEn;

/**
 * 课程挑战，测试实体
 *
 * @注意 返回多 null 属性时肯定是指定属性不可用
 */
public class CourseChallengeEn extends ValidEn {

    public static final int LEARN_TYPE_REPEART = 1;
    public static final int LEARN_TYPE_CONTINUTE = 2;
    public static final int LEARN_TYPE_ONE = 3;

    public static final int PASS_TYPE_NONE = 0;
    public static final int PASS_TYPE_REVIEW = 1;
    public static final int PASS_TYPE_PRACTICE = 2;
    public static final int PASS_TYPE_SCENE = 3;
    public static final int PASS_TYPE_MEMORY = 4;

    public static final int PASS_STATE_UNSTART = 0;
    public static final int PASS_STATE_DOING = 1;
    public static final int PASS_STATE_COMPLETE = 2;
    public static final int PASS_STATE_FAILED = 4;

    /**
     * 阅读课程状态定义
     */
    public static final int READ_STATE_UNDO = 0;
    public static final int READ_STATE_READING = 1;
    public static final int READ_STATE_PASS = 2;
    public static final int READ_STATE_CHALLENGE = 3;
    public static final int READ_STATE_CHALLENGE_FAIL = 4;
    public static final int READ_STATE_NO_EXAM = 5;
    public static final int READ_STATE_EXAM = 6;
    public static final int READ_STATE_SUC = 7;
    public static final int READ_STATE_FAIL = 8;
    /**
     * READ_STATE_NO_CHALLENGE has the same value, 2, as READ_STATE_PASS, so both name one stored
     * state and cannot appear as separate case labels in one switch.
     */
    public static final int READ_STATE_NO_CHALLENGE = 2;
    // 必学考试待阅
    public static final int READ_STATE_EXAM_UNCHECKED = 10;

    // 章节状态
    public static final int READ_STATE_UNSTART = 0;   // 未开始
    /**
     * READ_STATE_UNSTART and READ_STATE_DOING repeat the values 0 and 1 of READ_STATE_UNDO and
     * READ_STATE_READING.
     */
    public static final int READ_STATE_DOING = 1;

    private CourseExam quizExempt; // 免考试

    private int chapter_count; // 总的章节数
    private int chapter_read_count; // 已经学过了的章节数
    private String exam_type; // 考试闭卷和开卷标志

    private int learning_type;
    private int pass_type;
    private int pass_state;
    /**
     * finish_state is public while the other state fields are private; it is still parcelled, as
     * the last byte.
     */
    public boolean finish_state;

    private int total_learn_num;
    private int finish_learn_num;
    private int today_learn_num;
    private int today_finish_num;

    private int reward_coin;
    private int reward_exp;
    /**
     * reward_credit is the only double field and is parcelled with writeDouble between reward_exp
     * and last_point.
     */
    private double reward_credit;
    private int last_point;


    private long to_begin;
    private long to_expire;
    private String remark;
    private String name;
    private String[] finish_learn_date;
    private String[] fail_learn_date;

    private int read_state;
    private int mode;

    private CourseExam quiz;

    public int getChapter_count() {
        return chapter_count;
    }

    public int getChapter_read_count() {
        return chapter_read_count;
    }

    public String getExam_type() {
        return exam_type;
    }

    /**
     * 获取学习失败日期数组
     *
     * @return 日期格式:yyyy-mm-dd
     */
    public String[] getFail_learn_date() {
        return fail_learn_date;
    }

    /**
     * 获取已成功学习日期数组
     *
     * @return 日期格式:yyyy-mm-dd
     */
    public String[] getFinish_learn_date() {
        return finish_learn_date;
    }

    /**
     * 获取已学习课程序号
     *
     * @return 有多个URL时从0开始
     */
    public int getFinish_learn_num() {
        return finish_learn_num;
    }

    public int getLast_point() {
        return last_point;
    }

    public int getLearning_type() {
        return learning_type;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 获取类型名
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 获取通关状态 0-未通关,1-通关中, 2-通关成功, 4-通关失败
     *
     * @return
     */
    public int getPass_state() {
        return pass_state;
    }

    /**
     * 获取通关类型 0-无，1=复习, 2=试题, 3=实操, 4-记忆
     *
     * @return
     */
    public int getPass_type() {
        return pass_type;
    }

    public CourseExam getQuiz() {
        return quiz;
    }

    /**
     * 课程详情返回的quiz_exempt
     *
     * @return
     * @注意 模拟考试才有
     */
    public CourseExam getQuizExempt() {
        return quizExempt;
    }

    /**
     * 阅读学习状态
     *
     * @return
     */
    public int getRead_state() {
        return read_state;
    }

    public String getRemark() {
        return remark;
    }

    public int getReward_coin() {
        return reward_coin;
    }

    public double getReward_credit() {
        return reward_credit;
    }

    /**
     * 获取经验
     *
     * @return
     */
    public int getReward_exp() {
        return reward_exp;
    }

    public long getTo_begin() {
        return to_begin;
    }

    public long getTo_expire() {
        return to_expire;
    }

    /**
     * 获取今天已学习完成的次数
     *
     * @return
     */
    public int getToday_finish_num() {
        return today_finish_num;
    }

    /**
     * 获取今天已经学习的次数
     *
     * @return
     */
    public int getToday_learn_num() {
        return today_learn_num;
    }

    /**
     * 获取阅读课程总量.没有时为0
     *
     * @return
     */
    public int getTotal_learn_num() {
        return total_learn_num;
    }

    /**
     * 是否有考试配置
     *
     * @return
     */
    public boolean hasExamConfig() {
        // True whenever quiz is set; quizExempt is not considered.
        return quiz != null;
    }

    /**
     * 是否完成所有学习
     *
     * @return
     */
    public boolean hasFinishStudy() {
        // Any read state above READ_STATE_READING (1) counts as finished: states 2 through 8 and
        // 10 give true, while 0 and 1 give false.
        return read_state > READ_STATE_READING;
    }

    /**
     * 是否完成所有训练
     *
     * @return
     */
    public boolean hasFinishTrain() {
        // Only states above READ_STATE_CHALLENGE_FAIL (4) count, so 5 to 8 and 10 give true, while
        // 3 and 4 give false.
        return read_state > READ_STATE_CHALLENGE_FAIL;
    }

    /**
     * 是否有通关配置
     *
     * @return
     */
    public boolean hasPassConfig() {
        // Any pass_type other than 0 counts as configured, including codes outside 1 to 4.
        return (pass_type != PASS_TYPE_NONE);
    }

    public void setChapter_count(int chapter_count) {
        this.chapter_count = chapter_count;
    }

    public void setChapter_read_count(int chapter_read_count) {
        this.chapter_read_count = chapter_read_count;
    }

    public void setExam_type(String exam_type) {
        this.exam_type = exam_type;
    }

    public void setFail_learn_date(String[] fail_learn_date) {
        this.fail_learn_date = fail_learn_date;
    }

    public void setFinish_learn_date(String[] finish_learn_date) {
        this.finish_learn_date = finish_learn_date;
    }

    public void setFinish_learn_num(int finish_learn_num) {
        this.finish_learn_num = finish_learn_num;
    }

    public void setLast_point(int last_point) {
        this.last_point = last_point;
    }

    public void setLearning_type(int learning_type) {
        this.learning_type = learning_type;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPass_state(int pass_state) {
        this.pass_state = pass_state;
    }

    public void setPass_type(int pass_type) {
        this.pass_type = pass_type;
    }

    public void setQuiz(CourseExam quiz) {
        this.quiz = quiz;
    }

    public void setQuizExempt(CourseExam quizExempt) {
        this.quizExempt = quizExempt;
    }

    public void setRead_state(int read_state) {
        this.read_state = read_state;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReward_coin(int reward_coin) {
        this.reward_coin = reward_coin;
    }

    public void setReward_exp(int reward_exp) {
        this.reward_exp = reward_exp;
    }

    public void setTo_begin(long to_begin) {
        this.to_begin = to_begin;
    }

    public void setTo_expire(long to_expire) {
        this.to_expire = to_expire;
    }

    public void setToday_finish_num(int today_finish_num) {
        this.today_finish_num = today_finish_num;
    }

    public void setToday_learn_num(int today_learn_num) {
        this.today_learn_num = today_learn_num;
    }


    public void setTotal_learn_num(int total_learn_num) {
        this.total_learn_num = total_learn_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(learning_type);
        dest.writeInt(pass_type);
        dest.writeInt(pass_state);
        dest.writeInt(total_learn_num);
        dest.writeInt(finish_learn_num);
        dest.writeInt(today_learn_num);
        dest.writeInt(today_finish_num);
        dest.writeInt(reward_coin);
        dest.writeInt(reward_exp);
        dest.writeDouble(reward_credit);
        dest.writeInt(last_point);
        dest.writeInt(chapter_count);
        dest.writeInt(chapter_read_count);
        dest.writeLong(to_begin);
        dest.writeLong(to_expire);
        dest.writeString(remark);
        dest.writeString(name);
        // Each date array is written as its length followed by writeStringArray. A null array is
        // sent as length 0 plus an empty array, so after a round trip it comes back as an empty
        // array, not as null.
        dest.writeInt((finish_learn_date != null) ? finish_learn_date.length : 0);
        dest.writeStringArray((finish_learn_date == null) ? new String[0] : finish_learn_date);
        dest.writeInt((fail_learn_date != null) ? fail_learn_date.length : 0);
        dest.writeStringArray((fail_learn_date == null) ? new String[0] : fail_learn_date);
        dest.writeInt(read_state);
        // quiz is written through its own Parcelable code with flags 0; a null quiz reads back as
        // null.
        dest.writeParcelable(quiz, 0);
        // is_finished, is_pass, valid_status, valid_time and valid_click are not declared in this
        // class; they are inherited through ValidEn.
        dest.writeByte((byte) (is_finished ? 1 : 0));
        dest.writeByte((byte) (is_pass ? 1 : 0));
        dest.writeString(valid_status);
        dest.writeString(valid_time);
        dest.writeByte((byte) (valid_click ? 1 : 0));
        dest.writeInt(mode);
        dest.writeParcelable(quizExempt, 0);
        dest.writeString(exam_type);
        dest.writeByte((byte) (finish_state ? 1 : 0));
    }

    /**
     * Empty constructor for building an instance and filling it through the setters; the Parcel
     * constructor is private and reached only through CREATOR.
     */
    public CourseChallengeEn() {
    }

    private CourseChallengeEn(Parcel in) {
        learning_type = in.readInt();
        pass_type = in.readInt();
        pass_state = in.readInt();
        total_learn_num = in.readInt();
        finish_learn_num = in.readInt();
        today_learn_num = in.readInt();
        today_finish_num = in.readInt();
        reward_coin = in.readInt();
        reward_exp = in.readInt();
        reward_credit = in.readDouble();
        last_point = in.readInt();
        chapter_count = in.readInt();
        chapter_read_count = in.readInt();
        to_begin = in.readLong();
        to_expire = in.readLong();
        remark = in.readString();
        name = in.readString();
        // The leading int sizes a new array, and readStringArray then fills it using the length
        // prefix that writeStringArray wrote. The two counts agree because both come from the same
        // array on the writing side.
        finish_learn_date = new String[in.readInt()];
        in.readStringArray(finish_learn_date);
        fail_learn_date = new String[in.readInt()];
        in.readStringArray(fail_learn_date);
        read_state = in.readInt();
        quiz = in.readParcelable(CourseChallengeEn.class.getClassLoader());
        is_finished = in.readByte() != 0;
        is_pass = in.readByte() != 0;
        valid_status = in.readString();
        valid_time = in.readString();
        valid_click = in.readByte() != 0;
        mode = in.readInt();
        quizExempt = in.readParcelable(CourseExam.class.getClassLoader());
        exam_type = in.readString();
        // finish_state is last on both sides, so a new field must be appended at the same place in
        // writeToParcel and here.
        finish_state = in.readByte() != 0;
    }

    public static final Creator<CourseChallengeEn> CREATOR = new Creator<CourseChallengeEn>() {
        @Override
        public CourseChallengeEn createFromParcel(Parcel in) {
            return new CourseChallengeEn(in);
        }

        @Override
        public CourseChallengeEn[] newArray(int size) {
            return new CourseChallengeEn[size];
        }
    };
}
