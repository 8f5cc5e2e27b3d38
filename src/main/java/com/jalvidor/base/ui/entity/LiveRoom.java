/*
 * Describes one live session and acts as its own marquee entry. The month, day, hour and minute
 * shown to users are derived lazily from begin_time through TimeUtils and cached in fields, where
 * -1 or null means not yet computed. getTimeStr builds its strings from those parts and caches
 * them as well. getStatus folds a missing or about-to-start status into not_start.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;
import app.helper.TimeUtils;
import marquee.MarqueeProvider;

public class LiveRoom extends BaseEntity implements MarqueeProvider {
    //直播状态:即将开始 未开始 直播中 已结束
    public final static String STATUS_NOT_START = "not_start", STATUS_ON_LIVE = "on_live", STATUS_OVER = "over", STATUS_ABOUT_TO_START = "about_to_start";
    //开放课堂 巡检宝直播类型
    public final static String TYPE_OPEN = "open", TYPE_INSPECTION = "inspection", TYPE_LIVE = "live", TYPE_MEETING="meeting";
    private long id;
    private String name;
    public long begin_time;
    public long end_time;
    public String status;
    private int total_count;
    private int rest_count;
    private String img;
    private String lecture;
    /**
     * Cached display strings: timeHHmm is filled by getTimeStr(false) or setTimeStr, and
     * timeMMddHHmm only by getTimeStr(true).
     */
    private String timeHHmm,timeMMddHHmm;
    private String type;
    private boolean has_study;
    private boolean has_entered;
    /**
     * Here -1 and null mean not computed yet. Once filled, these values are not recomputed when
     * begin_time changes, so set them again through their setters after moving begin_time.
     */
    private int month = -1;
    private int day = -1;
    private String hour = null, minute = null;

    public long getBegin_time() {
        return begin_time;
    }

    public int getDay() {
        if (-1 == day) {
            day = TimeUtils.getDayOfMonth(begin_time);
        }
        return day;
    }

    public String getHour() {
        if (null == hour) {
            hour = TimeUtils.getHourText(begin_time, true);
        }
        return hour;
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public String getLecture() {
        return lecture;
    }

    public String getMinute() {
        if (null == minute) {
            minute = TimeUtils.getMinuteText(begin_time, true);
        }
        return minute;
    }

    public int getMonth() {
        if (-1 == month) {
            month = TimeUtils.getMonth(begin_time);
        }
        return month;
    }

    public String getName() {
        return name;
    }

    public int getRest_count() {
        return rest_count;
    }

    public String getStatus() {
        // Null and about_to_start both read as not_start, so callers only ever see three states.
        return null != status && !STATUS_ABOUT_TO_START.equals(status) ? status : STATUS_NOT_START;
    }

    /**
     * Example: month 3, day 7 and a cached timeHHmm of T give "03-07 T". Month 12 and day 25 give
     * "12-25 T", since only values below 10 get a leading zero.
     */
    public String getTimeStr(boolean includeDate) {
        if (includeDate) {
            if (null == timeMMddHHmm) {
                // Fills timeHHmm first; without this call the date string could end in "null".
                getTimeStr(false);
                int month = getMonth();
                int day = getDay();
                timeMMddHHmm = (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day) + " " + timeHHmm;
            }
            return timeMMddHHmm;
        } else {
            if (null == timeHHmm)
                timeHHmm = getHour() + ":" + getMinute();
            return timeHHmm;
        }
    }

    public int getTotal_count() {
        return total_count;
    }


    public String getType() {
        return type;
    }

    public boolean isHas_entered() {
        return has_entered;
    }

    public boolean isHas_study() {
        return has_study;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHas_entered(boolean has_entered) {
        this.has_entered = has_entered;
    }

    public void setHas_study(boolean has_study) {
        this.has_study = has_study;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLecture(String lecture) {
        this.lecture = lecture;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRest_count(int rest_count) {
        this.rest_count = rest_count;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Replaces only the time-only string; an already cached date string keeps its old time.
     */
    public void setTimeStr(String timeStr) {
        this.timeHHmm = timeStr;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public LiveRoom marqueeItem() {
        return this;
    }
}
