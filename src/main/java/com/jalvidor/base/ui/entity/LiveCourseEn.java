/*
 * Describes a live course on top of whatever LiveRoom supplies: lecturer, title, price, categories
 * and the live rooms it contains. Most fields are public and set directly, while description, the
 * record value, room uuid, time and labels sit behind accessors. The only derived value is
 * getTimeStr, which formats the stored time to the minute through TimeUtils. The nested
 * LiveLabelEn gives each label an id and a name.
 */
package com.jalvidor.base.ui.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;
import app.helper.TimeUtils;

public class LiveCourseEn extends LiveRoom {
    public String signature;
    public String lecturer;
    public String title;
    public String description_html;
    public int price;
    public String header_url;
    public String period_intro;
    public List<CategoryInfo> industries;
    public List<LiveRoomEn> lives;
    public int on_live_num; //同时在线人数
    public boolean has_notification; //是否预约了直播通知
    private String description;
    /**
     * Starts at -1 rather than 0, so a course whose record value is never set can be told apart
     * from one set to 0.
     */
    private int has_record = -1;
    private String room_uuid;
    public int liveType;// 单点0、循环1
    private long time;
    private List<LiveLabelEn> labels;

    public int getHas_record() {
        return has_record;
    }

    public void setHas_record(int has_record) {
        this.has_record = has_record;
    }

    public String getRoom_uuid() {
        return room_uuid;
    }

    public void setRoom_uuid(String room_uuid) {
        this.room_uuid = room_uuid;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Formats from the time field on every call, so it follows any later setTime.
     */
    public String getTimeStr(){
        return TimeUtils.formatDateTimeMinute(time);
    }

    public static class LiveLabelEn extends BaseEntity {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public List<LiveLabelEn> getLabels() {
        return labels;
    }

    public void setLabels(List<LiveLabelEn> labels) {
        this.labels = labels;
    }
}
