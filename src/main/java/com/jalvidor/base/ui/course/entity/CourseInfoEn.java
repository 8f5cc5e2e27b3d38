/*
 * Describes one course for list and detail screens: identity, text, lecturer, rating, favourite
 * and like flags, packaged download info, evaluation state, labels, plan data and face collection
 * settings. Instances cross Android component boundaries as Parcelables: writeToParcel emits the
 * fields in a fixed sequence and CREATOR reads them back in that same sequence, so the two must be
 * kept in step. Two instances are equal when they are the same class and share a course id.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.ui.entity.FaceCollectConfigEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.ValidEn;

import java.util.ArrayList;

public class CourseInfoEn extends ValidEn {

    public static final int COURSE_NOT_NEED_PACK = -1;//课程不需要打包下载
    public static final int COURSE_PACK = 1;//课程已经打包,可以下载使用了
    public static final int EVALUATE_DONE = 1;//已评估
    public static final int EVALUATE_NO_DO = 0;//没评估
    private String status;
    private long course_id;
    private String course_name;
    private String course_info;
    private float star_level;
    private String thumbnail_url;
    private int lecturer_id;
    private String lecturer_name;
    private String lastStudyTime;
    private String lastStudyCourseWare;
    private boolean is_favor = false;
    private boolean is_like = false;

    public String pack_url;//培训打包下载链接
    public long pack_size;//培训打包下载大小
    public int pack_status;//培训打包下载状态,1为可下载,-1为不需要打包下载
    public boolean is_download = false;
    public int course_version;//课件版本
    public PassWay pass_way;

    public int evaluation_state;//评估状态,0为没评估,1为已评估
    public int evaluation_num = 0;//评估次数
    /**
     * star_level_avg is a long, so the average is held as a whole number, unlike star_level, which
     * is a float.
     */
    public long star_level_avg = 0;//平均星级
    /**
     * Starts as an empty list so createFromParcel can fill it in place with readList.
     */
    public ArrayList<CourseLabelEn> labels = new ArrayList<>();//标签
    public String course_info_html;
    public boolean is_need_arrange_button;
    public boolean is_arranged;
    public boolean need_update_complete_status;
    /**
     * plan and completed_in_plan start non-null, but createFromParcel replaces them with whatever
     * readParcelable returns, so a null written on one side arrives as null.
     */
    public Plan plan = new Plan();//计划
    public Plan completed_in_plan = new Plan();//计划完成
    public boolean is_order = false;//是否点过的预约按钮
    public boolean is_elective;//是否选修
    private long solution_id;//人脸识别解决方案ID
    public FaceCollectConfigEn face_collect = new FaceCollectConfigEn();//人脸识别配置类

    /**
     * Equality rests on course_id alone once the runtime classes match, so two objects with the
     * same id but different names or states compare equal. A subclass instance never equals a
     * CourseInfoEn.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }else if (this.getClass() != o.getClass()){
            return false;
        }else {
            CourseInfoEn c = (CourseInfoEn) o;
            if (this.getCourse_id() == c.getCourse_id()) {
                return true;
            }else {
                return false;
            }
        }
    }

    public static final Creator<CourseInfoEn> CREATOR = new Creator<CourseInfoEn>() {
        // Rebuilds an instance by reading each value in exactly the order writeToParcel wrote it;
        // a single read out of place shifts every later value into the wrong field. Booleans
        // travel as ints, and only 1 is read as true.
        @Override
        public CourseInfoEn createFromParcel(Parcel source) {
            CourseInfoEn lpids = new CourseInfoEn();
            lpids.setStatus(source.readString());
            lpids.setCourse_id(source.readLong());
            lpids.setCourse_name(source.readString());
            lpids.course_info = source.readString();
            lpids.star_level = source.readFloat();
            lpids.setThumbnail_url(source.readString());
            lpids.setLecturer_id(source.readInt());
            lpids.setLecturer_name(source.readString());
            lpids.setLastStudyTime(source.readString());
            lpids.setLastStudyCourseWare(source.readString());
            lpids.setIs_favor(source.readInt() == 1);

            lpids.pack_size = source.readLong();
            lpids.pack_url = source.readString();
            lpids.pack_status = source.readInt();
            lpids.course_version = source.readInt();
            lpids.setIs_like(source.readInt() == 1);
            lpids.setEvaluation_state(source.readInt());
            // readList appends into the labels list created by the field initializer, using
            // CourseLabelEn's class loader to rebuild each label.
            source.readList(lpids.labels, CourseLabelEn.class.getClassLoader());
            lpids.pass_way = source.readParcelable(PassWay.class.getClassLoader());

            lpids.is_download = source.readInt() == 1;
            lpids.is_need_arrange_button = source.readInt() == 1;
            lpids.need_update_complete_status = source.readInt() == 1;
            lpids.plan = source.readParcelable(Plan.class.getClassLoader());
            lpids.completed_in_plan = source.readParcelable(Plan.class.getClassLoader());
            lpids.is_order = source.readInt() == 1;
            lpids.solution_id = source.readLong();
            lpids.face_collect = source.readParcelable(FaceCollectConfigEn.class.getClassLoader());
            lpids.evaluation_num = source.readInt();
            // star_level_avg is the last value written, so it is the last one read; new fields
            // belong after it on both sides.
            lpids.star_level_avg = source.readLong();

            return lpids;
        }

        @Override
        public CourseInfoEn[] newArray(int size) {
            return new CourseInfoEn[size];
        }
    };

    /**
     * Empty constructor used by CREATOR; all fields keep their initializers until the parcel
     * values are assigned.
     */
    public CourseInfoEn() {
    }


    /**
     * Returns 0, declaring no file descriptors among the written contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the sequence CREATOR expects; flags is ignored and nested Parcelables are
     * written with flags 0. Fields not written here, such as is_elective, is_arranged and
     * course_info_html, come back with their defaults after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeLong(course_id);
        dest.writeString(course_name);
        dest.writeString(course_info);
        dest.writeFloat(star_level);
        dest.writeString(thumbnail_url);
        dest.writeInt(lecturer_id);
        dest.writeString(lecturer_name);
        dest.writeString(lastStudyTime);
        dest.writeString(lastStudyCourseWare);
        // Booleans are encoded as 1 or 0 so CREATOR can decode them with == 1.
        dest.writeInt(is_favor?1:0);

        dest.writeLong(pack_size);
        dest.writeString(pack_url);
        dest.writeInt(pack_status);
        dest.writeInt(course_version);
        dest.writeInt(is_like?1:0);
        dest.writeInt(evaluation_state);
        dest.writeList(labels);
        // pass_way is written as a nested Parcelable; writeParcelable accepts null, and a null
        // comes back as null.
        dest.writeParcelable(pass_way, 0);

        dest.writeInt(is_download ? 1 : 0);
        dest.writeInt(is_need_arrange_button ? 1 : 0);
        dest.writeInt(need_update_complete_status ? 1 : 0);
        dest.writeParcelable(plan, 0);
        dest.writeParcelable(completed_in_plan, 0);
        dest.writeInt(is_order ? 1 : 0);
        dest.writeLong(solution_id);
        dest.writeParcelable(face_collect, 0);
        dest.writeInt(evaluation_num);
        dest.writeLong(star_level_avg);
    }

    /**
     * Used by equals; course_id is the only value that identifies a course.
     */
    public long getCourse_id() {
        return course_id;
    }

    public String getCourse_info() {
        return course_info;
    }

    public String getCourse_name() {
        return course_name;
    }

    public int getEvaluation_state() {
        return evaluation_state;
    }

    public boolean getIs_favor() {
        return is_favor;
    }

    public boolean getIs_like() {
        return is_like;
    }

    /**
     * Returns the live list, so callers that modify it change this course's labels.
     */
    public ArrayList<CourseLabelEn> getLabels() {
        return labels;
    }

    public String getLastStudyCourseWare() {
        return lastStudyCourseWare;
    }

    public String getLastStudyTime() {
        return lastStudyTime;
    }

    public int getLecturer_id() {
        return lecturer_id;
    }

    public String getLecturer_name() {
        return lecturer_name;
    }

    public Plan getPlan() {
        return plan;
    }

    public long getSolution_id() {
        return solution_id;
    }

    public float getStar_level() {
        return star_level;
    }

    public String getStatus() {
        return status;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public void setEvaluation_state(int evaluation_state) {
        this.evaluation_state = evaluation_state;
    }

    public void setIs_favor(boolean is_favor) {
        this.is_favor = is_favor;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public void setLastStudyCourseWare(String lastStudyCourseWare) {
        this.lastStudyCourseWare = lastStudyCourseWare;
    }

    public void setLastStudyTime(String lastStudyTime) {
        this.lastStudyTime = lastStudyTime;
    }

    public void setLecturer_id(int lecturer_id) {
        this.lecturer_id = lecturer_id;
    }

    public void setLecturer_name(String lecturer_name) {
        this.lecturer_name = lecturer_name;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public void setSolution_id(long solution_id) {
        this.solution_id = solution_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }
}
