/*
 * Holds a face check result: a confidence value, an error message, image and request ids, a list
 * of faces, a nested threshold set and a time used count. Each field is private and exposed
 * through a plain getter and setter pair, and the nested FaceThresholds maps three JSON keys to
 * doubles.
 */
package com.jalvidor.base.common.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class FaceDetectResultEntity extends BaseEntity {

    private double confidence;
    private String error_message;
    private String image_id2;
    private String request_id;

    /**
     * Elements are typed as Object, so Gson fills them with its generic map and list forms rather
     * than a dedicated face class.
     */
    private List<Object> faces2;
    private FaceThresholds thresholds;

    private int time_used;

    public double getConfidence() {
        return confidence;
    }

    public String getError_message() {
        return error_message;
    }

    public List<Object> getFaces2() {
        return faces2;
    }

    public String getImage_id2() {
        return image_id2;
    }

    public String getRequest_id() {
        return request_id;
    }

    public FaceThresholds getThresholds() {
        return thresholds;
    }

    public int getTime_used() {
        return time_used;
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setFaces2(List<Object> faces2) {
        this.faces2 = faces2;
    }

    public void setImage_id2(String image_id2) {
        this.image_id2 = image_id2;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setThresholds(FaceThresholds thresholds) {
        this.thresholds = thresholds;
    }

    public void setTime_used(int time_used) {
        this.time_used = time_used;
    }


    public static class FaceThresholds extends BaseEntity {
        @SerializedName("1e-3")
        private double threshold1e3;
        @SerializedName("1e-4")
        private double threshold1e4;
        @SerializedName("1e-5")
        private double threshold1e5;

        /**
         * The accessor names differ from the field names, and Gson reads fields directly, so these
         * names matter only to callers.
         */
        public double get_$1e3() {
            return threshold1e3;
        }

        public double get_$1e4() {
            return threshold1e4;
        }

        public double get_$1e5() {
            return threshold1e5;
        }

        public void set_$1e3(double threshold1e3) {
            this.threshold1e3 = threshold1e3;
        }

        public void set_$1e4(double threshold1e4) {
            this.threshold1e4 = threshold1e4;
        }

        public void set_$1e5(double threshold1e5) {
            this.threshold1e5 = threshold1e5;
        }

    }
}
