/*
 * Stores a quiz's anti-cheating settings: flags for cheat prevention, IP binding, account binding
 * and screen-change prevention, plus the device id, start and end IP, and screen-change number and
 * time, all kept as strings. Most fields are private behind getter and setter pairs, while
 * client_ip and is_check_in are bare public fields. The class only holds these values; nothing in
 * it checks or applies them.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.io.Serializable;

public class QuizSecurityInfo extends BaseEntity implements Serializable{
    private String device_id;
    /**
     * end_ip and start_ip are plain strings; this class does no parsing or comparison of
     * addresses.
     */
    private String end_ip;
    private boolean has_prevent_cheat;
    private boolean ip_bind;
    private boolean prevent_screen_change;
    private String quiz_id;
    /**
     * Kept as a String, so any caller that needs a number must parse it.
     */
    private String screen_change_no;
    private String screen_change_time;
    /**
     * Public and without accessors, unlike the private fields around it.
     */
    public String client_ip;

    public boolean is_check_in;

    public boolean isAccount_bind() {
        return this.account_bind;
    }

    /**
     * Declared after its getter isAccount_bind; Java field order has no effect on access.
     */
    private boolean account_bind;
    private String start_ip;

    public String getDevice_id() {
        return this.device_id;
    }

    public String getEnd_ip() {
        return this.end_ip;
    }

    public String getQuiz_id() {
        return this.quiz_id;
    }

    public String getScreen_change_no() {
        return this.screen_change_no;
    }

    public String getScreen_change_time() {
        return this.screen_change_time;
    }

    public String getStart_ip() {
        return this.start_ip;
    }

    public boolean isHas_prevent_cheat() {
        return this.has_prevent_cheat;
    }

    public boolean isIp_bind() {
        return this.ip_bind;
    }

    public boolean isPrevent_screen_change() {
        return this.prevent_screen_change;
    }

    public void setAccount_bind(boolean account_bind) {
        this.account_bind = account_bind;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setEnd_ip(String end_ip) {
        this.end_ip = end_ip;
    }

    public void setHas_prevent_cheat(boolean has_prevent_cheat) {
        this.has_prevent_cheat = has_prevent_cheat;
    }

    public void setIp_bind(boolean ip_bind) {
        this.ip_bind = ip_bind;
    }

    public void setPrevent_screen_change(boolean prevent_screen_change) {
        this.prevent_screen_change = prevent_screen_change;
    }

    public void setQuiz_id(String quiz_id) {
        this.quiz_id = quiz_id;
    }

    public void setScreen_change_no(String screen_change_no) {
        this.screen_change_no = screen_change_no;
    }

    public void setScreen_change_time(String screen_change_time) {
        this.screen_change_time = screen_change_time;
    }

    public void setStart_ip(String start_ip) {
        this.start_ip = start_ip;
    }
}
