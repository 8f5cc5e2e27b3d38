/*
 * A Parcelable holder for a list of credit rules; the list is the only state it parcels.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class CreditRuleData extends BaseEntity implements Parcelable {
    private List<CreditRuleEn> credit_rule_list;

    public List<CreditRuleEn> getCredit_rule_list() {
        return credit_rule_list;
    }

    public CreditRuleData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each rule is written through its own writeToParcel.
        dest.writeTypedList(this.credit_rule_list);
    }

    protected CreditRuleData(Parcel in) {
        // Each element is rebuilt through CreditRuleEn.CREATOR; a list written as null comes back
        // as null, not as an empty list.
        this.credit_rule_list = in.createTypedArrayList(CreditRuleEn.CREATOR);
    }

    public static final Parcelable.Creator<CreditRuleData> CREATOR = new Parcelable.Creator<CreditRuleData>() {
        @Override
        public CreditRuleData createFromParcel(Parcel source) {
            return new CreditRuleData(source);
        }

        @Override
        public CreditRuleData[] newArray(int size) {
            return new CreditRuleData[size];
        }
    };
}
