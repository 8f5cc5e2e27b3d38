/*
 * Holds one list entry's ids, names, account, remarks, department, header URL and labels, plus a
 * public isChecked selection flag. It is Parcelable and Serializable, and CREATOR reads the fields
 * in exactly the order writeToParcel writes them. Equality and hashCode depend on user_id alone,
 * so in sets, maps and list lookups two instances with the same user_id count as the same entry,
 * whatever their other fields.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class ExpertListItemSonEn extends BaseEntity implements Serializable, Parcelable {

    /**
     * Reads the same sequence as writeToParcel: two ints, seven strings, a string list, then a
     * byte. Adding or reordering a field on only one side would shift every later read.
     */
    public static final Creator<ExpertListItemSonEn> CREATOR = new Creator<ExpertListItemSonEn>() {
        @Override
        public ExpertListItemSonEn createFromParcel(Parcel in) {
            ExpertListItemSonEn m = new ExpertListItemSonEn();
            m.id = in.readInt();
            m.user_id = in.readInt();
            m.account_name = in.readString();
            m.staff_name = in.readString();
            m.user_account = in.readString();
            m.remarks = in.readString();
            m.department_id = in.readString();
            m.department_name = in.readString();
            m.header_url = in.readString();
            // createStringArrayList returns a new ArrayList, or null when a null list was written.
            m.labels = in.createStringArrayList();
            // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
            m.isChecked = in.readByte() != 0;
            return m;
        }

        @Override
        public ExpertListItemSonEn[] newArray(int size) {
            return new ExpertListItemSonEn[size];
        }
    };
    private int id;
    private int user_id;
    private String account_name;
    private String staff_name;
    private String user_account;
    private String remarks;
    private String department_id;
    private String department_name;
    private String header_url;
    private List<String> labels;
    /**
     * Public rather than behind accessors. It is parcelled but plays no part in equals or
     * hashCode.
     */
    public boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.user_id);
        dest.writeString(this.account_name);
        dest.writeString(this.staff_name);
        dest.writeString(this.user_account);
        dest.writeString(this.remarks);
        dest.writeString(this.department_id);
        dest.writeString(this.department_name);
        dest.writeString(this.header_url);
        dest.writeStringList(this.labels);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * Returns user_id itself, which matches equals: instances equal by user_id always share a
     * hash. For example, user_id 57 hashes to 57.
     */
    @Override
    public int hashCode() {
        return user_id;
    }

    /**
     * Compares only user_id and ignores id, names, labels and isChecked, so an entry with user_id
     * 57 equals any other with user_id 57. Subclass instances also pass the instanceof test.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof ExpertListItemSonEn
                && user_id == ((ExpertListItemSonEn) obj).user_id) {
            return true;
        }

        return false;
    }
}
