/*
 * Holds one contact's account, department, post and position data, plus the estimator and
 * isChecked flags, and lets it be passed between Android components as a Parcelable or stored as
 * Serializable. Identity rests on user_id alone: equals and hashCode both use it, so collections
 * treat two contacts with the same user_id as one. writeToParcel and CREATOR must move all twelve
 * fields in the same order, because a Parcel carries no field names.
 */
package com.jalvidor.base.ui.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.jalvidor.base.common.entity.BaseEntity;

public class ContactEn extends BaseEntity implements Serializable,Parcelable{
    
    public int user_id; 
    public String account_name; 
    public String department_id; 
    public String department_name; 
    public String staff_name; 
    public String header_url; 
    public int post_id; 
    public String post_name; 
    public int position_id; 
    public String position_name; 
    public boolean estimator; // 是否是实习点评人
    public boolean isChecked; 
    private static final long serialVersionUID =1L;


    public ContactEn() {
        super();
    }

    /**
     * Compares only user_id. A contact with user_id 7 and isChecked true equals one with user_id 7
     * and isChecked false, so list contains/remove and set lookups match copies that are filled
     * differently. A null or non-ContactEn argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null)
            return false;
        if(o instanceof ContactEn) {
            ContactEn contact = (ContactEn) o;
            if(this.user_id == contact.user_id)
                return true;
        }
        return false;
    }
    /**
     * Returns user_id itself so that equal contacts share a hash, which keeps the equals/hashCode
     * contract; an unfilled contact with user_id 0 hashes to 0.
     */
    @Override
    public int hashCode() {
        return user_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user_id);
        dest.writeString(account_name);
        dest.writeString(department_id);
        dest.writeString(department_name);
        dest.writeString(staff_name);
        dest.writeString(header_url);
        dest.writeInt(post_id);
        dest.writeString(post_name);
        dest.writeInt(position_id);
        dest.writeString(position_name);
        // Booleans go out as one byte, 1 or 0, and CREATOR turns any nonzero byte back into true.
        dest.writeByte((byte) (estimator ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));

    }

    public static final Creator<ContactEn> CREATOR = new Creator<ContactEn>() {
        @Override
        public ContactEn createFromParcel(Parcel in) {
            // Reads follow the exact write order; a field added to writeToParcel needs a read at
            // the same position here, or every later value shifts.
            ContactEn contact = new ContactEn();
            contact.user_id = in.readInt();
            contact.account_name = in.readString();
            contact.department_id = in.readString();
            contact.department_name = in.readString();
            contact.staff_name = in.readString();
            contact.header_url = in.readString();
            contact.post_id = in.readInt();
            contact.post_name = in.readString();
            contact.position_id = in.readInt();
            contact.position_name = in.readString();
            contact.estimator = in.readByte() != 0;
            contact.isChecked = in.readByte() != 0;
            return contact;
        }

        @Override
        public ContactEn[] newArray(int size) {
            return new ContactEn[size];
        }
    };
}
