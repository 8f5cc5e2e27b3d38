/*
 * Holds a teaching task summary and passes it through Android Parcels. The summary covers tenant,
 * plan, name, status, user, end time, creator and an invalid-confirm flag. writeToParcel and the
 * Parcel constructor carry seven fields in the same order. user_id and create_by are not among
 * them, so a copy rebuilt from a parcel has both at 0. The Parcel constructor is the only one
 * declared.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class TeachingTaskEn extends BaseEntity implements Parcelable {
    private long tenant_id;
    private long plan_id;
    private String name;
    private String status;
    private long user_id;
    private String valid_time_end;
    private String user_name;
    private long create_by;
    public boolean invalid_confirm;

    /**
     * Reads tenant_id, plan_id, name, status, valid_time_end, user_name and invalid_confirm in the
     * order writeToParcel wrote them. A change to one side must be mirrored on the other.
     */
    protected TeachingTaskEn(Parcel in) {
        tenant_id = in.readLong();
        plan_id = in.readLong();
        name = in.readString();
        status = in.readString();
        valid_time_end = in.readString();
        user_name = in.readString();
        // A non-zero byte reads as true, matching the 1 or 0 written for this flag.
        invalid_confirm=in.readByte()!=0;
    }

    public long getCreate_by() {
        return create_by;
    }

    public String getName() {
        return name;
    }

    public long getPlan_id() {
        return plan_id;
    }

    public String getStatus() {
        return status;
    }

    public long getTenant_id() {
        return tenant_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getValid_time_end() {
        return valid_time_end;
    }


    public boolean isInvalid_confirm() {
        return invalid_confirm;
    }

    public void setInvalid_confirm(boolean invalid_confirm) {
        this.invalid_confirm = invalid_confirm;
    }

    /**
     * The boxed Long is unboxed on assignment to the long field, so a null argument throws
     * NullPointerException.
     */
    public void setCreate_by(Long create_by) {
        this.create_by = create_by;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlan_id(long plan_id) {
        this.plan_id = plan_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTenant_id(long tenant_id) {
        this.tenant_id = tenant_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * The only setter for valid_time_end.
     */
    public void setVali_time_end(String valid_time_end) {
        this.valid_time_end = valid_time_end;
    }



    /**
     * Returns 0, declaring no file descriptors among the parceled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in exactly the order the Parcel constructor reads, with the flag last as a single
     * byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(tenant_id);
        dest.writeLong(plan_id);
        dest.writeString(name);
        dest.writeString(status);
        dest.writeString(valid_time_end);
        dest.writeString(user_name);
        dest.writeByte(invalid_confirm?(byte)1:(byte)0);
    }

    /**
     * Rebuilds instances through the protected Parcel constructor and sizes arrays of them for the
     * framework.
     */
    public static final Creator<TeachingTaskEn> CREATOR = new Creator<TeachingTaskEn>() {
        @Override
        public TeachingTaskEn createFromParcel(Parcel in) {
            return new TeachingTaskEn(in);
        }

        @Override
        public TeachingTaskEn[] newArray(int size) {
            return new TeachingTaskEn[size];
        }
    };
}
