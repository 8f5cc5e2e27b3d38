/*
 * Models a department node that can hold child departments in sub_department, forming a tree, and
 * carries it between Android components as a Parcelable or stores it as Serializable.
 * writeToParcel and CREATOR exchange the four scalar fields and then the child list in one fixed
 * order.
 */
package com.jalvidor.base.ui.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import com.jalvidor.base.common.entity.BaseEntity;

public class DepartmentEn extends BaseEntity implements Parcelable, Serializable{

	public int department_parent_id;
	public int department_id;
	public String department_name;
    public String department_code;
	public ArrayList<DepartmentEn> sub_department;

    private static final long serialVersionUID =1L;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(department_parent_id);
		dest.writeInt(department_id);
		dest.writeString(department_name);
        dest.writeString(department_code);
		// writeList writes each child through its own writeToParcel, so the whole subtree is
		// flattened recursively.
		dest.writeList(sub_department);
	}
	public static final Creator<DepartmentEn> CREATOR = new Creator<DepartmentEn>() {
        @Override
        public DepartmentEn createFromParcel(Parcel in) {
        	DepartmentEn dept = new DepartmentEn();
        	dept.department_parent_id = in.readInt();
        	dept.department_id = in.readInt();
        	dept.department_name = in.readString();
            dept.department_code = in.readString();
        	// The DepartmentEn class loader lets nested entries be rebuilt as DepartmentEn, which
        	// restores the tree at every depth.
        	dept.sub_department = in.readArrayList(DepartmentEn.class.getClassLoader());
            return dept;
        }

        @Override
        public DepartmentEn[] newArray(int size) {
            return new DepartmentEn[size];
        }
    };
}
