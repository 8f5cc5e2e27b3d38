/*
 * Keeps one process-wide cached pair of post and position labels, stored as JSON in PrefStore
 * under a key built from the saved tenant code. getInstance loads the pair once from that key, or
 * falls back to an empty object. update writes a new object back under the same key and swaps the
 * cache. The getters substitute string resources when a label is empty.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;
import android.text.TextUtils;

import app.helper.PrefStore;
import com.jalvidor.base.common.entity.BaseEntity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.ms.R;
import com.google.gson.Gson;

import java.io.Serializable;

public class CustomizeEn extends BaseEntity implements Serializable {
    private String post;
    private String position;

    private static CustomizeEn mInstance;

    public static CustomizeEn getInstance(Context context) {
        // Once the cache is set, later calls return the same object even if SHARE_Tenant changes,
        // until update replaces it.
        if (mInstance == null) {
            String tenantCode = PrefStore.getInstance().getString("SHARE_Tenant");
            String json = PrefStore.getInstance().getString("CustomizeBean_" + tenantCode);
            if (!TextUtils.isEmpty(json)) {
                mInstance = GsonUtil.fromJson(json, CustomizeEn.class);
            } else {
                mInstance = new CustomizeEn();
            }
        }
        return mInstance;
    }

    public String getPosition() {
        return TextUtils.isEmpty(position) ? BaseApplication.getInstance().getString(R.string.text_position) : position;
    }


    public String getPost() {
        return TextUtils.isEmpty(post) ? BaseApplication.getInstance().getString(R.string.text_job) : post;
    }


    public void setPosition(String position) {
        this.position = position;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void update(Context context, CustomizeEn local) {
        String tenantCode = PrefStore.getInstance().getString("SHARE_Tenant");
        // Serializes local through its toString, then stores it under the current tenant's key
        // before making it the cached instance.
        PrefStore.getInstance().putString("CustomizeBean_" + tenantCode, local.toString()).commit();
        mInstance = local;
    }

    @Override
    public String toString() {
        // Gson skips static fields by default, so the JSON holds post and position, plus any
        // fields inherited from BaseEntity, but not mInstance.
        return new Gson().toJson(this);
    }
}
