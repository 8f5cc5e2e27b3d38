/*
 * Holds a face token and an image id, and renders them as Gson JSON in toString.
 */
package com.jalvidor.base.common.entity;

import com.google.gson.Gson;

import com.jalvidor.base.common.entity.BaseEntity;

public class FaceTokenEn extends BaseEntity {
    private String face_token;
    private long image_id;

    public long getImage_id() {
        return image_id;
    }

    /**
     * There is no getter for face_token; its value is read back through the JSON that toString
     * produces.
     */
    public void setFace_token(String face_token) {
        this.face_token = face_token;
    }

    public void setImage_id(long image_id) {
        this.image_id = image_id;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
