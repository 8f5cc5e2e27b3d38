/*
 * Describes a selectable word tag: an ID, two resource IDs, its text and a selected flag. A tag
 * can be copied field by field through the copy constructor, or passed between components as a
 * Parcelable whose write and read sides keep the same field order.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class WordTagEn extends BaseEntity implements Parcelable {
    private int id;
    private int resId;
    private int layoutResId;
    private String text;
    private boolean selected;

    public WordTagEn () {
    }

    /**
     * Copies every field of bean, which must not be null. The text String is shared by reference,
     * so later setter calls on either tag leave the other unchanged.
     */
    public WordTagEn (WordTagEn bean) {
        this.id = bean.id;
        this.resId = bean.resId;
        this.layoutResId = bean.layoutResId;
        this.text = bean.text;
        this.selected = bean.selected;
    }

    public int getId() {
        return id;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int getResId() {
        return resId;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.resId);
        dest.writeInt(this.layoutResId);
        dest.writeString(this.text);
        // selected is written as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads id, resId, layoutResId, text and selected in exactly the order writeToParcel writes
     * them; changing one side alone misaligns every later field.
     */
    protected WordTagEn(Parcel in) {
        this.id = in.readInt();
        this.resId = in.readInt();
        this.layoutResId = in.readInt();
        this.text = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<WordTagEn> CREATOR = new Parcelable.Creator<WordTagEn>() {
        @Override
        public WordTagEn createFromParcel(Parcel source) {
            return new WordTagEn(source);
        }

        @Override
        public WordTagEn[] newArray(int size) {
            return new WordTagEn[size];
        }
    };
}
