/*
 * Keeps the gesture-lock settings as one cached instance that is loaded from PrefStore under the
 * key SwitchStatus and saved back there as JSON. On its first call getInstance parses the stored
 * JSON, or builds a default instance with every flag false when nothing is stored.
 * updateSwitchStatus writes a new state and replaces the cached one, so later getInstance calls
 * return it without reading storage again.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;
import android.text.TextUtils;

import com.jalvidor.lib.util.GsonUtil;
import com.google.gson.Gson;

import java.io.Serializable;

import com.jalvidor.base.common.entity.BaseEntity;
import app.helper.PrefStore;

/**
 * 手势开关
 */
public class GestureSwitchEn extends BaseEntity implements Serializable {
    public final static String TAG = "SwitchStatus";
    /**
     * 是否开启手势密码
     */
    public boolean gesture_switch;
    /**
     * 是否开启轨迹
     */
    public boolean gesture_trajectory;
    /**
     * 登录页是否弹出手势页
     */
    public boolean login_lock;
    /**
     * 验证结果
     */
    public boolean check_result;
    /**
     * 手势密码
     */
    public String gesture_password;
    /**
     * 手势密码错误提示 （隐藏账号）
     */
    public boolean gesture_tip;

    /**
     * Cache shared by getInstance and updateSwitchStatus; because it is static, Gson leaves it out
     * of the JSON that toString produces.
     */
    private static transient GestureSwitchEn mInstance = null;


    public boolean getGesture_switch() {
        return gesture_switch;
    }

    public boolean getGesture_tip() {
        return gesture_tip;
    }

    public boolean isCheck_result() {
        return check_result;
    }

    public boolean isGesture_trajectory() {
        return gesture_trajectory;
    }

    public boolean isLogin_lock() {
        return login_lock;
    }

    public void setCheck_result(boolean check_result) {
        this.check_result = check_result;
    }

    public void setGesture_switch(boolean gesture_switch) {
        this.gesture_switch = gesture_switch;
    }

    public void setGesture_tip(boolean gesture_tip) {
        this.gesture_tip = gesture_tip;
    }

    public void setGesture_trajectory(boolean gesture_trajectory) {
        this.gesture_trajectory = gesture_trajectory;
    }

    public void setLogin_lock(boolean login_lock) {
        this.login_lock = login_lock;
    }

    /**
     * Private, so outside code obtains instances through getInstance; Gson can still build them by
     * reflection when it parses the stored JSON.
     */
    private GestureSwitchEn() {
    }

    public static GestureSwitchEn getInstance(Context context) {
        if (mInstance == null) {
            String json = PrefStore.getInstance().getString(TAG);
            if (!TextUtils.isEmpty(json)) {
                mInstance = GsonUtil.fromJson(json, GestureSwitchEn.class);
            } else {
                mInstance = new GestureSwitchEn();
            }
        }
        return mInstance;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Passing null stores an empty string and clears the cache, so the next getInstance finds
     * nothing stored and returns a fresh default instance.
     */
    public void updateSwitchStatus(GestureSwitchEn statusEn) {
        if (statusEn != null) {
            PrefStore.getInstance().putString(TAG, statusEn.toString()).commit();
        } else {
            PrefStore.getInstance().putString(TAG, "").commit();
        }
        mInstance = statusEn;
    }
}
