/*
 * Keeps one face settings object cached in a static field and mirrors it as JSON in the preference
 * store under the key Tag. getInstance loads it lazily on first use. updatefaceEv and clearfaceEv
 * write the store first and then swap the cached object, so later getInstance calls return that
 * object without reading the store again. toString supplies the JSON for every write.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;
import android.text.TextUtils;

import com.jalvidor.lib.util.GsonUtil;
import com.google.gson.Gson;

import java.io.Serializable;

import app.helper.PrefStore;
import com.jalvidor.base.common.entity.BaseEntity;

public class FaceEnConfig extends BaseEntity implements Serializable {
    public static final transient String Tag = "FaceEn";
    /**
     * This field is static and transient, so neither Gson nor Java serialization writes it into
     * the stored JSON.
     */
    private static transient FaceEnConfig mInstance = null;

    private String app_key;
    // 0: 未开启, 1: 基于图像比对, 2：基于视频比对（先提示说话）, 3：基于视频比对（直接检测脸）
    private int type;
    private String face_token;
    private String image_url;
    private String app_secret;
    private String create_time;

    /**
     * Stores and caches an instance whose fields all keep their defaults (null strings, type 0),
     * so getInstance then returns that empty config.
     */
    public static void clearfaceEv() {
        FaceEnConfig faceEn = new FaceEnConfig();
        PrefStore.getInstance().putString(Tag, faceEn.toString()).commit();
        mInstance = faceEn;
    }

    public static FaceEnConfig getInstance(Context context) {
        // Only the first call reads the store; an empty or absent string produces a fresh default
        // instance instead.
        if (mInstance == null) {
            String faceEv = PrefStore.getInstance().getString(Tag);
            if (!TextUtils.isEmpty(faceEv)) {
                mInstance = GsonUtil.fromJson(faceEv, FaceEnConfig.class);
            } else {
                mInstance = new FaceEnConfig();
            }
        }
        return mInstance;
    }

    public static void updatefaceEv(FaceEnConfig faceEn) {
        PrefStore.getInstance().putString(Tag, faceEn.toString()).commit();
        mInstance = faceEn;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFace_token() {
        return face_token;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getType() {
        return type;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFace_token(String face_token) {
        this.face_token = face_token;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Serializes every non-static field, app_secret included, and the preference store keeps this
     * text.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
