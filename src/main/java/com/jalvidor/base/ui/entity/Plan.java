/*
 * Carries a plan's id, name, gold and experience, and implements Parcelable so a Plan can be
 * written to and rebuilt from an Android Parcel. writeToParcel writes the four fields, and the
 * Parcel constructor, reached through CREATOR, reads them back.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * The study plan a task belongs to, with the gold and experience it rewards.
 */
public class Plan extends BaseEntity implements Parcelable {
    private long id;
    private String name;
    private String gold;
    private String experience;

    public Plan() {
    }

    /**
     * Reads in the exact order writeToParcel writes them: a long, then three strings. Changing one
     * side without the other corrupts every later field.
     */
    protected Plan(Parcel in) {
        id = in.readLong();
        name = in.readString();
        gold = in.readString();
        experience = in.readString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getGold() {
        return gold;
    }

    public String getExperience() {
        return experience;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(gold);
        dest.writeString(experience);
    }

    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel source) {
            return new Plan(source);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };
}
