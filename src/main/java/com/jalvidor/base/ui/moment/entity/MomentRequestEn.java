/*
 * Collects what a new moment post sends: text, location, receiver ids and attachment ids, which
 * Gson serializes under "receivers" and "attachments". writeToParcel and the Parcel constructor
 * must handle the fields in the same order.
 */
package com.jalvidor.base.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class MomentRequestEn extends BaseEntity implements Parcelable {
    private String content;
    private String position;
    private String longitude;
    private String latitude;

    @Expose
    @SerializedName("receivers")
    private List<String> notifyPersonList;

    @Expose
    @SerializedName("attachments")
    private List<Long> thumbList;

    /**
     * transient makes Gson skip this field by default, so it is never serialized, yet
     * writeToParcel still includes it.
     */
    private transient ArrayList<String> attachmentsPath;

    public MomentRequestEn() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public List<String> getNotifyPersonList() {
        return notifyPersonList;
    }

    public void setNotifyPersonList(List<String> notifyPersonList) {
        this.notifyPersonList = notifyPersonList;
    }

    public List<Long> getThumbList() {
        return thumbList;
    }

    public void setThumbList(List<Long> thumbList) {
        this.thumbList = thumbList;
    }

    public ArrayList<String> getAttachmentsPath() {
        return attachmentsPath;
    }

    public void setAttachmentsPath(ArrayList<String> attachmentsPath) {
        this.attachmentsPath = attachmentsPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(position);
        dest.writeString(longitude);
        dest.writeString(latitude);
        // The order is content, position, longitude, latitude, thumbList, notifyPersonList,
        // attachmentsPath, and the constructor below reads in the same order.
        dest.writeList(thumbList);
        dest.writeStringList(notifyPersonList);
        dest.writeStringList(attachmentsPath);
    }

    protected MomentRequestEn(Parcel parcel) {
        content = parcel.readString();
        position = parcel.readString();
        longitude = parcel.readString();
        latitude = parcel.readString();

        // A new list is created first because readList only appends into an existing list. The
        // values come back as boxed Longs, based on their type tags.
        thumbList = new ArrayList<Long>();
        parcel.readList(thumbList, List.class.getClassLoader());

        // A null list written by writeStringList comes back here as null, not as an empty list.
        notifyPersonList = parcel.createStringArrayList();

        attachmentsPath = parcel.createStringArrayList();

    }

    /**
     * Android calls this to rebuild requests from a Parcel, and it hands the work to the protected
     * constructor.
     */
    public static final Creator<MomentRequestEn> CREATOR = new
            Creator<MomentRequestEn>() {

                @Override
                public MomentRequestEn createFromParcel(Parcel source) {
                    return new MomentRequestEn(source);
                }

                @Override
                public MomentRequestEn[] newArray(int size) {
                    return new MomentRequestEn[size];
                }
            };
}
