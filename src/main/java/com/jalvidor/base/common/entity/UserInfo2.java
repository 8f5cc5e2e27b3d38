/*
 * Holds the signed-in user's profile, level, credit and experience figures, and feature switches
 * as public fields that Gson reads from and writes to JSON one field at a time, so field names
 * must match the JSON keys. getInstance loads one shared instance from the "UserBean" preference
 * the first time it is asked, and updateUserBean replaces that instance and writes it back. Both
 * are synchronized on the class, so a load and a replace cannot interleave.
 * getUserIdDirectFromJson parses a given string without touching the shared instance. Getters and
 * setters only change the in-memory object; nothing is stored until updateUserBean runs again.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import app.helper.PrefStore;

/**
 * The signed-in user (body of account/getLoginInfo). One instance is kept in memory and stored as
 * JSON under the pref "UserBean".
 */
public class UserInfo2 extends BaseEntity {

    /**
     * Shared copy, null until the first getInstance or updateUserBean call; every later
     * getInstance returns this same object, so setters called on it change what all callers see.
     */
    private static UserInfo2 instance;

    public String user_id;
    public String account_code;
    public String person_name;
    public String staff_id;
    public String dept_name;
    public String header_url;
    public String tenantName;
    public String phone;
    public String personal_signature;
    public String sex;
    public String marital_status;
    public int level;
    public String level_name;
    public String next_level_name;
    public double credit;
    public double max_credit;
    public boolean credit_status;
    public long exp;
    public long max_exp;
    public String mlev;
    public long gold_coin;
    public String binded_mobile_phone;
    public String binded_email;
    public String insecure_phone;
    public String club;
    public String bu_ben_zhi_neng_url;
    /**
     * Filled by Gson from a JSON object whose values are integers; stays null when the key is
     * absent from the stored JSON.
     */
    public Map<String, Integer> read_privacy;
    /**
     * Stays null when the JSON has no study_config key, so callers get null rather than an empty
     * list.
     */
    public List<StudyConfigItem> study_config;

    /**
     * Feature switches; each stays false when its key is missing from the JSON, because Gson
     * leaves the Java default in place.
     */
    public boolean is_open_colleague_circle;
    public boolean is_open_topic_group;
    public boolean is_open_department_report;
    public boolean is_open_bu_ben_zhi_neng;
    public boolean is_open_study_map;
    public boolean is_open_knowledge;
    public boolean is_exchange_switch;
    public boolean is_open_lecturer;
    public boolean is_bind_mobile_phone_switch;
    public boolean is_open_teaching;
    public boolean is_tutor;
    public boolean is_open_club;
    public boolean is_new_home_page_switch;
    public boolean is_open_face_recognition;
    public boolean is_human_society_switch;
    public boolean is_open_study_evaluate;
    public boolean is_open_global_search;
    public boolean is_open_my_report;
    public boolean ai_robot_switch;
    public boolean has_route_assess_switch;

    /** One entry of the study settings (sys_key / sys_value). */
    public static class StudyConfigItem extends BaseEntity {
        /**
         * Filled by Gson from one element of the study_config array.
         */
        public String sys_key;
        public boolean sys_value;

        public String getSysKey() {
            return sys_key;
        }

        public boolean isSysValue() {
            return sys_value;
        }
    }

    /** The stored user, or an empty one when nobody has signed in. */
    public static synchronized UserInfo2 getInstance(Context context) {
        // Loads only once: after the first call, later changes to the preference are not seen here
        // until updateUserBean replaces the instance.
        if (instance == null) {
            String json = PrefStore.getInstance().getString("UserBean", "");
            if (!TextUtils.isEmpty(json)) {
                // Gson returns null for a JSON literal null, which the next check covers;
                // malformed JSON makes fromJson throw, and that exception reaches the caller.
                instance = new Gson().fromJson(json, UserInfo2.class);
            }
            // With no stored JSON, or JSON that parsed to null, callers get an empty user whose
            // strings are null and numbers zero, never a null object.
            if (instance == null) {
                instance = new UserInfo2();
            }
        }
        return instance;
    }

    /** Keeps the given user in memory and stores it. */
    public static synchronized void updateUserBean(UserInfo2 info) {
        // Passing null never clears the memory copy or the stored JSON.
        if (info == null) {
            return;
        }
        // The caller's object itself becomes the shared one, so later changes made to it show
        // through getInstance but reach the preference only on another updateUserBean call.
        instance = info;
        // The whole object, lists and map included, is written under the same key that getInstance
        // and getUserIdDirectFromJson read.
        PrefStore.getInstance().putString("UserBean", new Gson().toJson(info)).commit();
    }

    /** The user_id of a stored "UserBean" JSON, "0" when there is none. */
    public static String getUserIdDirectFromJson(String json) {
        // Null or empty input gives "0", the same answer as a stored user with no user_id.
        if (TextUtils.isEmpty(json)) {
            return "0";
        }
        // Parses into a throwaway object, so the shared instance is neither read nor replaced.
        UserInfo2 info = new Gson().fromJson(json, UserInfo2.class);
        return info == null || TextUtils.isEmpty(info.user_id) ? "0" : info.user_id;
    }

    /**
     * Returns user_id under a different name from the field.
     */
    public String getPersonId() {
        return user_id;
    }

    public String getPersonName() {
        return person_name;
    }

    public String getDeptName() {
        return dept_name;
    }

    public String getHeaderUrl() {
        return header_url;
    }

    /**
     * Changes only the memory copy; the stored JSON keeps the old value until updateUserBean is
     * called.
     */
    public void setHeaderUrl(String url) {
        header_url = url;
    }

    public String getLevelName() {
        return level_name;
    }

    public void setLevelName(String name) {
        level_name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public long getMax_exp() {
        return max_exp;
    }

    public void setMax_exp(long max_exp) {
        this.max_exp = max_exp;
    }

    public String getMlev() {
        return mlev;
    }

    public long getGoldCoin() {
        return gold_coin;
    }

    public void setGoldCoin(long gold) {
        gold_coin = gold;
    }

    public String getBinded_mobile_phone() {
        return binded_mobile_phone;
    }

    public void setBinded_mobile_phone(String phone) {
        binded_mobile_phone = phone;
    }

    public String getBinded_email() {
        return binded_email;
    }

    public void setBinded_email(String email) {
        binded_email = email;
    }

    public String getInsecure_phone() {
        return insecure_phone;
    }

    public void setInsecure_phone(String phone) {
        insecure_phone = phone;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setMarital_status(String status) {
        marital_status = status;
    }

    public Map<String, Integer> getRead_privacy() {
        return read_privacy;
    }

    public List<StudyConfigItem> getStudy_config() {
        return study_config;
    }

    public boolean is_open_colleague_circle() {
        return is_open_colleague_circle;
    }

    public boolean is_open_topic_group() {
        return is_open_topic_group;
    }

    public boolean is_open_department_report() {
        return is_open_department_report;
    }

    public boolean is_open_bu_ben_zhi_neng() {
        return is_open_bu_ben_zhi_neng;
    }

    public boolean is_open_study_map() {
        return is_open_study_map;
    }

    public boolean is_open_knowledge() {
        return is_open_knowledge;
    }

    public boolean is_exchange_switch() {
        return is_exchange_switch;
    }

    public boolean is_open_lecturer() {
        return is_open_lecturer;
    }

    public boolean is_bind_mobile_phone_switch() {
        return is_bind_mobile_phone_switch;
    }

    public boolean is_open_teaching() {
        return is_open_teaching;
    }

    public boolean is_tutor() {
        return is_tutor;
    }

    public boolean isIs_open_club() {
        return is_open_club;
    }

    public boolean isIs_new_home_page_switch() {
        return is_new_home_page_switch;
    }

    public boolean isIs_open_face_recognition() {
        return is_open_face_recognition;
    }

    public boolean is_human_society_switch() {
        return is_human_society_switch;
    }

    public boolean is_open_study_evaluate() {
        return is_open_study_evaluate;
    }

    public boolean is_open_global_search() {
        return is_open_global_search;
    }

    public boolean is_open_my_report() {
        return is_open_my_report;
    }

    public boolean isAi_robot_switch() {
        return ai_robot_switch;
    }

    public boolean isHas_route_assess_switch() {
        return has_route_assess_switch;
    }
}
