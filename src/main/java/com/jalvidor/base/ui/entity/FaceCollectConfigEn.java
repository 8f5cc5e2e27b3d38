/*
 * Holds the face-capture settings for one plan task, the on/off flags plus the capture frequency,
 * and round-trips them through an Android Parcel.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 人脸采集配置
 */
public class FaceCollectConfigEn extends com.jalvidor.base.common.entity.BaseEntity implements Parcelable {
    // 计划id
    public int plan_task_id;
    // 是否开启人脸采集
    public boolean face_collect_enabled;
    // 人脸采集频率
    public int face_collect_frequency;
    // 是否开启人脸识别
    public boolean face_collect_recognition_enabled;

    public FaceCollectConfigEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.plan_task_id);
        // Each flag is stored as a single byte, 1 for true and 0 for false; the ints and bytes
        // interleave in field order, which the reader must follow.
        dest.writeByte(this.face_collect_enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.face_collect_frequency);
        dest.writeByte(this.face_collect_recognition_enabled ? (byte) 1 : (byte) 0);
    }

    protected FaceCollectConfigEn(Parcel in) {
        this.plan_task_id = in.readInt();
        // Any nonzero byte reads back as true, so a written 1 gives true and a 0 gives false.
        this.face_collect_enabled = in.readByte() != 0;
        this.face_collect_frequency = in.readInt();
        this.face_collect_recognition_enabled = in.readByte() != 0;
    }

    public static final Creator<FaceCollectConfigEn> CREATOR = new Creator<FaceCollectConfigEn>() {
        @Override
        public FaceCollectConfigEn createFromParcel(Parcel source) {
            return new FaceCollectConfigEn(source);
        }

        @Override
        public FaceCollectConfigEn[] newArray(int size) {
            return new FaceCollectConfigEn[size];
        }
    };
}
