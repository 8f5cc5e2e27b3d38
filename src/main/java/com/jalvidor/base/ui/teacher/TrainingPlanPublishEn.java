/*
 * Holds a training plan to publish, with its name, start and end strings, user ids and task list,
 * and passes it through Android Parcels. Only users carries Gson's SerializedName and Expose
 * annotations. writeToParcel and the Parcel constructor handle the five fields in one order.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class TrainingPlanPublishEn extends BaseEntity implements Parcelable {
    private String name;
    private String start;
    private String end;
    /**
     * Fixes the JSON key as "users" whatever the field is named; Expose matters only to a Gson set
     * to require it.
     */
    @SerializedName("users")
    @Expose
    private List<Long> users;
    private List<SimpleTaskEn> tasks;

    public String getEnd() {
        return end;
    }

    public String getName() {
        return name;
    }

    public String getStart() {
        return start;
    }

    public List<SimpleTaskEn> getTasks() {
        return tasks;
    }

    public List<Long> getUsers() {
        return users;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setTasks(List<SimpleTaskEn> tasks) {
        this.tasks = tasks;
    }

    public void setUsers(List<Long> users) {
        this.users = users;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.start);
        dest.writeString(this.end);
        // writeList stores each element with its type, so the ids come back as Long. A null list
        // is written as -1 and reads back here as an empty list.
        dest.writeList(this.users);
        dest.writeTypedList(this.tasks);
    }

    /**
     * Leaves all five fields null.
     */
    public TrainingPlanPublishEn() {
    }

    protected TrainingPlanPublishEn(Parcel in) {
        this.name = in.readString();
        this.start = in.readString();
        this.end = in.readString();
        this.users = new ArrayList<>();
        // Appends into the list created just above, using List.class's class loader, which is
        // enough for platform types such as Long.
        in.readList(this.users, List.class.getClassLoader());
        this.tasks = in.createTypedArrayList(SimpleTaskEn.CREATOR);
    }

    public static final Creator<TrainingPlanPublishEn> CREATOR = new Creator<TrainingPlanPublishEn>() {
        @Override
        public TrainingPlanPublishEn createFromParcel(Parcel source) {
            return new TrainingPlanPublishEn(source);
        }

        @Override
        public TrainingPlanPublishEn[] newArray(int size) {
            return new TrainingPlanPublishEn[size];
        }
    };
}
