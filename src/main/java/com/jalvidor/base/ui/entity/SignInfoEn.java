/*
 * Holds a sign-in's ids, end and check times, place names, street address and coordinates, all as
 * strings, each with a getter and a setter. Nothing is parsed or checked here, so times and
 * coordinates come back exactly as they were set, and an unset field is null.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * The sign-in of an offline training: the place and time it is made at.
 */
public class SignInfoEn extends BaseEntity {
    public String signId;
    public String courseId;
    public String endTime;
    public String checkTime;
    public String province;
    public String city;
    public String district;
    public String address;
    /**
     * Coordinates are text; any code that measures distance must parse them and handle null or
     * malformed values.
     */
    public String longitude;
    public String latitude;

    public String getSignId() {
        return signId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }
    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Latitude and longitude are set by two separate calls, so setting only one leaves the other
     * at its earlier value.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

}
