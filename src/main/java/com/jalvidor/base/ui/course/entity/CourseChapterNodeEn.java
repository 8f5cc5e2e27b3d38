/*
 * Holds one node of a course chapter as a data object: ids, a name, URLs, a type code, read
 * status, size and timing values, a list of practice pages and several flags, with accessors for
 * most fields. Three predicates compare make_method against the MAKE_METHOD constants. Identity
 * for equals and hashCode rests only on chapter_node_id. Being Parcelable, the object is written
 * by writeToParcel and rebuilt by CREATOR, and the two must handle the same fields in the same
 * order.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.jalvidor.base.common.entity.BaseEntity;

public class CourseChapterNodeEn extends BaseEntity implements Parcelable {
    /**
     * The eleven content-kind codes run from 1 to 11 without gaps, so 0, the default of an unset
     * int field, matches none of them.
     */
    public static final int COURSE_WARE_TYPE_VIDEO = 1;//视频
    public static final int COURSE_WARE_TYPE_DOC = 2;//课件
    public static final int COURSE_WARE_TYPE_QUIZ = 3;//随堂考
    public static final int COURSE_WARE_TYPE_AUDIO = 4;//音频
    public static final int COURSE_WARE_TYPE_IMAGE = 5;//图片
    public static final int COURSE_WARE_TYPE_LIVE = 6;//直播
    public static final int COURSE_WARE_TYPE_H5 = 7;    //zip h5课件
    public static final int COURSE_WARE_TYPE_EXAM = 8;    //考试
    public static final int COURSE_WARE_TYPE_SURVEY = 9;    //问卷调查
    public static final int COURSE_WARE_TYPE_SERIES_COURSE = 10;    //子系列课程
    public static final int COURSE_WARE_TYPE_VIDEO_PRACTICE = 11;    //视频练习题

    /**
     * These strings are compared against make_method by isDDIPlayerStyle, isZhongouCourse and
     * isKetongyunCourse; MAKE_METHOD_SCORMIMPORT has no such predicate in this class.
     */
    public static final String MAKE_METHOND_DDI = "ddi";//ddi 课件
    public static final String MAKE_METHOD_ZHONGOU = "zhongou";
    public static final String MAKE_METHOD_KETONGYUN = "ketongyun";//课通云课程
    public static final String MAKE_METHOD_SCORMIMPORT = "scormimport";//SCORM课程

    public static final int STATUS_READ = 1;//已读
    public static final int STATUS_UNREAD = 0;//未读


    private int chapter_node_id;//知识节点id
    private String node_name;//节点的名字
    private int node_id;//课件id
    private String exercise_data_url;//知识点 url
    private int node_type;
    private String node_url;
    private int has_read;    //0：未读，1：已读
    /**
     * This field is public and has no accessors, yet it is written to and read from the parcel
     * like the private fields.
     */
    public String node_zip_name;    //解压之后的文件夹名称
    private long node_size;    //课件大小
    private int pass_time;      //用户学习总时长
    private int node_duration;  //章节时长
    private ArrayList<CourseExerciseEn.PracticePageEn> practice_pages; //视频测试题
    /**
     * readEnd is the only field left out of both writeToParcel and createFromParcel, so a copy
     * rebuilt from a parcel always starts with readEnd false.
     */
    private boolean readEnd;//视频是否播放完毕
    private boolean shareable = false;//当前章节节点是否可以分享
    private boolean is_third = false;//第三方课件
    /**
     * No setter exists here; inside this class make_method is assigned only in createFromParcel.
     */
    private String make_method;     //制作方法
    private int already_read_time;  //已经学习的时长
    private boolean pass_state_submit;

    /**
     * CREATOR calls this constructor and then assigns each field directly, in parcel order.
     */
    public CourseChapterNodeEn() {
    }

    public int getChapter_node_id() {
        return chapter_node_id;
    }

    public void setChapter_node_id(int chapter_node_id) {
        this.chapter_node_id = chapter_node_id;
    }

    public String getNode_name() {
        return node_name;
    }

    public void setNode_name(String node_name) {
        this.node_name = node_name;
    }

    public int getNode_id() {
        return node_id;
    }

    public void setNode_id(int node_id) {
        this.node_id = node_id;
    }

    public String getExercise_data_url() {
        return exercise_data_url;
    }

    public void setExercise_data_url(String exercise_data_url) {
        this.exercise_data_url = exercise_data_url;
    }

    public int getNode_type() {
        return node_type;
    }

    public void setNode_type(int node_type) {
        this.node_type = node_type;
    }

    public String getNode_url() {
        return node_url;
    }

    public void setNode_url(String node_url) {
        this.node_url = node_url;
    }

    public int getHas_read() {
        return has_read;
    }

    public void setHas_read(int has_read) {
        this.has_read = has_read;
    }

    public long getNode_size() {
        return node_size;
    }

    public void setNode_size(long node_size) {
        this.node_size = node_size;
    }

    public boolean getPassStateSubmit() {
        return pass_state_submit;
    }

    public void setPass_state_submit(boolean pass_state_submit) {
        this.pass_state_submit = pass_state_submit;
    }

    public ArrayList<CourseExerciseEn.PracticePageEn> getPractice_pages() {
        return practice_pages;
    }

    public void setPractice_pages(ArrayList<CourseExerciseEn.PracticePageEn> practice_pages) {
        this.practice_pages = practice_pages;
    }

    public boolean isReadEnd() {
        return readEnd;
    }

    public void setReadEnd(boolean readEnd) {
        this.readEnd = readEnd;
    }

    public int getPass_time() {
        return pass_time;
    }

    public void setPass_time(int pass_time) {
        this.pass_time = pass_time;
    }

    public int getNode_duration() {
        return node_duration;
    }

    public void setNode_duration(int node_duration) {
        this.node_duration = node_duration;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public boolean is_third() {
        return is_third;
    }

    public void setIs_third(boolean is_third) {
        this.is_third = is_third;
    }

    public int getAlready_read_time() {
        return already_read_time;
    }

    public void setAlready_read_time(int already_read_time) {
        this.already_read_time = already_read_time;
    }

    public String getMake_method() {
        return make_method;
    }

    /**
     * Calling equals on the constant rather than on make_method means a null make_method yields
     * false instead of throwing; the two predicates below work the same way.
     */
    public boolean isZhongouCourse() {
        return MAKE_METHOD_ZHONGOU.equals(this.make_method);
    }

    public boolean isKetongyunCourse() {
        return MAKE_METHOD_KETONGYUN.equals(this.make_method);
    }

    public boolean isDDIPlayerStyle() {
        return MAKE_METHOND_DDI.equals(this.make_method);
    }

    /**
     * Two nodes are equal when their chapter_node_id values match, whatever their other fields
     * hold; for example, two nodes with id 42 but different names compare equal. A null argument
     * gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            CourseChapterNodeEn node = (CourseChapterNodeEn) o;
            if (getChapter_node_id() == node.getChapter_node_id()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns chapter_node_id unchanged, which keeps hashCode consistent with equals: id 42 hashes
     * to 42, so equal nodes fall into the same hash bucket.
     */
    @Override
    public int hashCode() {
        return getChapter_node_id();
    }

    public static final Parcelable.Creator<CourseChapterNodeEn> CREATOR = new Parcelable.Creator<CourseChapterNodeEn>() {
        @Override
        public CourseChapterNodeEn createFromParcel(Parcel source) {
            CourseChapterNodeEn item = new CourseChapterNodeEn();
            // The list is created before readList because readList adds elements to an existing
            // list; this also means practice_pages is never null on a copy built here.
            item.practice_pages = new ArrayList<>();
            // Every read below must match writeToParcel in type and position. One mismatch shifts
            // all later values, for example making a string read consume bytes written for an int.
            item.chapter_node_id = source.readInt();
            item.node_name = source.readString();
            item.node_id = source.readInt();
            item.exercise_data_url = source.readString();
            item.node_type = source.readInt();
            item.node_url = source.readString();
            item.has_read = source.readInt();
            item.node_zip_name = source.readString();
            item.node_size = source.readLong();
            item.pass_time = source.readInt();
            item.node_duration = source.readInt();
            // The PracticePageEn class loader lets the elements written by writeList be recreated
            // as that type.
            source.readList(item.practice_pages, CourseExerciseEn.PracticePageEn.class.getClassLoader());
            // shareable and is_third travel as ints and read back true only for exactly 1, while
            // pass_state_submit travels as a byte and reads back true for any non-zero value.
            item.shareable = source.readInt() == 1;
            item.is_third = source.readInt() == 1;
            item.make_method = source.readString();
            item.already_read_time = source.readInt();
            item.pass_state_submit = source.readByte() != 0;
            return item;
        }

        @Override
        public CourseChapterNodeEn[] newArray(int size) {
            return new CourseChapterNodeEn[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing written here needs special handling such as file descriptors, so no content
        // flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout that createFromParcel reads. The flags
        // argument is not used, so the output is the same for every call context.
        dest.writeInt(this.chapter_node_id);
        dest.writeString(this.node_name);
        dest.writeInt(this.node_id);
        dest.writeString(this.exercise_data_url);
        dest.writeInt(this.node_type);
        dest.writeString(this.node_url);
        dest.writeInt(this.has_read);
        dest.writeString(this.node_zip_name);
        dest.writeLong(this.node_size);
        dest.writeInt(this.pass_time);
        dest.writeInt(this.node_duration);
        // Each PracticePageEn in the list is written through writeList; on the read side the same
        // class's loader recreates it.
        dest.writeList(this.practice_pages);
        dest.writeInt(shareable ? 1 : 0);
        dest.writeInt(is_third ? 1 : 0);
        dest.writeString(this.make_method);
        dest.writeInt(this.already_read_time);
        dest.writeByte(this.pass_state_submit ? (byte) 1 : (byte) 0);
    }
}
