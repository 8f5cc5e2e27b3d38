/*
 * Holds one footprint record linking an account to a question and an answer by id and text, plus a
 * staff id and name and an int type, and passes it as a Parcelable. CREATOR sits above the fields
 * but reads them in the same order writeToParcel writes them, with type last, so the two must
 * change together. Apart from that pairing, the class only stores values through its getters and
 * setters.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class ModuleLGFootPrintEn extends BaseEntity implements Parcelable{

    /**
     * account_id : 操作人Id
     * answer_content : 回答内容
     * answer_id : 回答Id
     * id : footprintId
     * question_content : 问题内容
     * question_id : 问题Id
     * type : 类型Id
     */
    public static final Creator<ModuleLGFootPrintEn> CREATOR = new Creator<ModuleLGFootPrintEn>() {
        // Starts from an empty object and assigns the private fields directly, which works because
        // the creator is nested in the same class.
        @Override
        public ModuleLGFootPrintEn createFromParcel(Parcel in) {
            ModuleLGFootPrintEn item = new ModuleLGFootPrintEn();
            item.account_id = in.readLong();
            item.answer_content = in.readString();
            item.answer_id = in.readLong();
            item.id = in.readLong();
            item.question_content = in.readString();
            item.question_id = in.readLong();
            item.staff_id = in.readLong();
            item.staff_name = in.readString();
            // type is read last, matching its place as the final write, even though the field is
            // declared after the accessors.
            item.type = in.readInt();
            return item;
        }

        @Override
        public ModuleLGFootPrintEn[] newArray(int size) {
            return new ModuleLGFootPrintEn[size];
        }
    };

    /**
     * All ids are primitive longs, so an unset id reads as 0, not null.
     */
    private long account_id;
    private String answer_content;
    private long answer_id;
    private long id;
    private String question_content;
    private long question_id;
    private long staff_id;
    private String staff_name;

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public void setAnswer_content(String answer_content) {
        this.answer_content = answer_content;
    }

    public long getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(long answer_id) {
        this.answer_id = answer_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public long getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(long staff_id) {
        this.staff_id = staff_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Its position in the class has no effect on parcel order, which writeToParcel and CREATOR
     * alone fix.
     */
    private int type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String fields may be null; Parcel writes a null string and restores it as null.
        dest.writeLong(account_id);
        dest.writeString(answer_content);
        dest.writeLong(answer_id);
        dest.writeLong(id);
        dest.writeString(question_content);
        dest.writeLong(question_id);
        dest.writeLong(staff_id);
        dest.writeString(staff_name);
        dest.writeInt(type);
    }
}
