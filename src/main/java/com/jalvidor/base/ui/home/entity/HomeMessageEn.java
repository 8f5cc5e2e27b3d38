/*
 * Holds one home-screen notification message, with string constants naming the biz_type categories
 * a message can have. Two messages are equal when their item_id matches, whatever their other
 * fields hold, so lists and sets treat them by id. The class implements Parcelable by hand:
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package com.jalvidor.base.ui.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 首页上部分最顶部点图标、点图标提醒的信息
 */
public class HomeMessageEn extends BaseEntity implements Parcelable {
    //课程 消息
    public static final String TUTORIAL = "tutorial";
    //考试 消息
    public static final String QUIZ = "quiz";
    //直播 消息
    public static final String LIVE = "live";
    public static final String LIVE_INSPECTION = "inspection";
    //作业 消息
    public static final String HOMEWORK = "homework";
    //调查问卷 消息
    public static final String SURVEY = "survey";
    //培训计划 消息
    public static final String PLAN = "plan";
    //公告 消息
    public static final String ANNOUNCEMENT = "announcement";
    //证书 消息
    public static final String CERT = "certificate";
    //公告转发
    public static final String ANNOUNCEMENT_CHANGE = "announcement_change";
    //调课申请通过
    public static final String ARRANGE_CHANGE = "arrange_change";
    //补行事历 消息
    public static final String MAKE_UP = "makeUp";
    //报名信息通过 消息
    public static final String ENROLL_ADD = "enroll_add";
    //金币即将过期
    public static final String COIN = "goldoverdue";
    //积分悬赏
    public static final String REWARDASSIGN = "rewardAssign";
    //审批
    public static final String APPROVAL = "approval";

    /**
     * Parcelable needs this static field to rebuild instances. It delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<HomeMessageEn> CREATOR = new Creator<HomeMessageEn>() {
        @Override
        public HomeMessageEn createFromParcel(Parcel in) {
            return new HomeMessageEn(in);
        }

        @Override
        public HomeMessageEn[] newArray(int size) {
            return new HomeMessageEn[size];
        }
    };

    /**
     * Sets only item_id; every other field stays null or false. Because equality uses only
     * item_id, such a bare instance still matches a full message with the same id.
     */
    public HomeMessageEn(int item_id) {
        this.item_id = item_id;
    }

    public int item_id;     // 具体消息的id
    public String biz_id;   // 具体跳转的id
    public boolean is_read; //是否已经读过

    public static final String LEARN_MAP = "study_route_change";// 学习地图 消息
    public static final String LEARN_MAP_ASSESS = "study_route_assess";// 学习地图定级 消息
    public static final String LEARN_MAP_DETAIL = "study_route_reminder";// 详情
    public static final String SUPER_PLAN = "super_plan";// 超级培训计划

    public static final String OPTION_COURSE = "option_course";// 选修课时 开放日 消息
    public static final String OPTION_TRAINING_CLASS = "option_training_class";// 选修培训班 开放日 消息
    public static final String TRAINING_CLASS = "training_class";// 培训班 消息

    public String biz_type; // 消息类型

    public String title;    //标题
    public String content;  //内容
    /**
     * HomeExamHolder parses this with GsonUtil into an ExamRefEn.
     */
    public String extra;    //附加数据 (JSON)
    public String release_time; //发布时间


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a plain
        // HomeMessageEn.
        if (o == null || getClass() != o.getClass()) return false;

        HomeMessageEn that = (HomeMessageEn) o;

        return item_id == that.item_id;
    }

    @Override
    public int hashCode() {
        // Uses the id itself as the hash, consistent with equals comparing only item_id.
        return item_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. A field added here must be read at the
        // same position in the Parcel constructor, or every later field shifts.
        dest.writeInt(this.item_id);
        dest.writeString(this.biz_id);
        dest.writeString(this.biz_type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.extra);
        dest.writeString(this.release_time);
        // The boolean is stored as an int, 1 or 0, and read back as "== 1".
        dest.writeInt(this.is_read ? 1 : 0);
    }

    protected HomeMessageEn(Parcel in) {
        // Reads the fields in the exact order writeToParcel wrote them.
        this.item_id = in.readInt();
        this.biz_id = in.readString();
        this.biz_type = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.extra = in.readString();
        this.release_time = in.readString();
        this.is_read = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }
}
