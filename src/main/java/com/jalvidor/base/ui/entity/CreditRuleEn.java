/*
 * A Parcelable credit rule: a name and a description plus three reward amounts (credit, exp,
 * gold), each with a getter and setter. It is written to a Parcel in the order name, credit, exp,
 * gold, description, and read back in that same order.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class CreditRuleEn extends BaseEntity implements Parcelable {
    private String rule_name;
    private double credit;
    private int exp;
    private int gold;
    private String rule_description;

    public double getCredit() {
        return credit;
    }

    public int getExp() {
        return exp;
    }

    public int getGold() {
        return gold;
    }

    public String getRule_description() {
        return rule_description;
    }

    public String getRule_name() {
        return rule_name;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setRule_description(String rule_description) {
        this.rule_description = rule_description;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }

    public CreditRuleEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly. exp and gold are both ints, so
        // swapping them on one side would swap their values with no error.
        dest.writeString(this.rule_name);
        // Credit is a double, so it can hold fractional amounts such as 0.5.
        dest.writeDouble(this.credit);
        dest.writeInt(this.exp);
        dest.writeInt(this.gold);
        dest.writeString(this.rule_description);
    }

    protected CreditRuleEn(Parcel in) {
        this.rule_name = in.readString();
        this.credit = in.readDouble();
        this.exp = in.readInt();
        this.gold = in.readInt();
        this.rule_description = in.readString();
    }

    public static final Parcelable.Creator<CreditRuleEn> CREATOR = new Parcelable.Creator<CreditRuleEn>() {
        @Override
        public CreditRuleEn createFromParcel(Parcel source) {
            return new CreditRuleEn(source);
        }

        @Override
        public CreditRuleEn[] newArray(int size) {
            return new CreditRuleEn[size];
        }
    };
}
