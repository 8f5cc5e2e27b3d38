/*
 * Carries one course and its live sessions. Some fields are private behind getter and setter
 * pairs, while others are public and read directly; each room is a nested RoomInfo record. The
 * only logic sits in the getters: they format begin_time through TimeUtils and turn a missing
 * thumbnail or k into an empty string. Because of this, the two ways of reading the start time
 * behave differently at zero.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;
import app.helper.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseInfo extends BaseEntity {
    private String course_name;

    private String state;
    private String thumbnail_url;
    private String course_type;
    private String teacher_name;
    private String type;
    private String gensee_host;
    private String[] tags;
    /**
     * Room records are instances of the inner RoomInfo class, so each one is tied to an enclosing
     * CourseInfo.
     */
    private List<RoomInfo> room_infos;
    private String description;
    private long uid;

    /**
     * Public and also written by setBegin_time; both hold the same raw value that the time getters
     * pass to TimeUtils.
     */
    public long begin_time;
    public long end_time;

    public String room_uuid;
    public long time;
    public String title;
    public String lecturer;
    public String description_html;
    public String header_url;
    public int on_live_num;

    public List<CategoryInfo> industries;
    public int price;//价格
    public boolean has_notification;//是否已订阅
    /**
     * Starts at -1 instead of Java's default 0, so a value that was never assigned stays
     * distinguishable from 0.
     */
    public int has_record = -1;//是否有录播
    public String signature;
    public List<LiveCourseEn.LiveLabelEn> labels; //课程标签
    public String period_intro; //学时说明
    /**
     * Starts as an empty list, so it is non-null unless something assigns null to this public
     * field.
     */
    public List<LiveRoomEn> lives = new ArrayList<>();


    /**
     * Returns text, not the stored long: a begin_time of 0 or below gives an empty string, and any
     * positive value is formatted by TimeUtils.
     */
    public String getBegin_time() {
        return begin_time > 0 ? TimeUtils.formatDateTimeMinute(begin_time) : "";
    }

    public String getCourse_name() {
        return course_name;
    }


    public String getCourse_type() {
        return course_type;
    }

    public String getDescription() {
        return description;
    }

    public String getGensee_host() {
        return gensee_host;
    }

    public List<RoomInfo> getRoom_infos() {
        return room_infos;
    }

    public String getState() {
        return state;
    }

    public String[] getTags() {
        return tags;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getThumbnail_url() {
        // Maps null to an empty string, so callers never receive null here.
        return thumbnail_url == null ? "" : thumbnail_url;
    }

    /**
     * Unlike getBegin_time, this formats begin_time even when it is 0 or negative.
     */
    public String getTimeStr() {
        return TimeUtils.formatDateTimeMinute(begin_time);
    }

    public String getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }


    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGensee_host(String gensee_host) {
        this.gensee_host = gensee_host;
    }

    public void setRoom_infos(List<RoomInfo> room_infos) {
        this.room_infos = room_infos;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing CourseInfo instance.
     */
    public class RoomInfo extends BaseEntity {
        private String student_client_token;
        private String room_number;
        private String k;

        /**
         * Returns an empty string in place of null.
         */
        public String getK() {
            return k == null ? "" : k;
        }

        public String getRoom_number() {
            return room_number;
        }

        public String getStudent_client_token() {
            return student_client_token;
        }

        public void setK(String k) {
            this.k = k;
        }

        public void setRoom_number(String room_number) {
            this.room_number = room_number;
        }

        public void setStudent_client_token(String student_client_token) {
            this.student_client_token = student_client_token;
        }
    }

}
