/*
 * Holds one page of comments on an answer, a list of LGCommentEn plus a total count, and passes it
 * between Android components as a Parcelable. The parcel holds the count first and then the typed
 * list, and the Parcel constructor reads them back in that same order.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class AnswerCommentEn extends BaseEntity implements Parcelable{
    private List<LGCommentEn> comment_overview;
    private int total_count;

    public AnswerCommentEn(){}

    /**
     * Returns the same list as getComment_overview, because both read the one comment_overview
     * field.
     */
    public List<LGCommentEn> getCommentList(){
        return comment_overview;
    }
    public List<LGCommentEn> getComment_overview() {
        return comment_overview;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setComment_overview(List<LGCommentEn> comment_overview) {
        this.comment_overview = comment_overview;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count must be written before the list, since the Parcel constructor reads the int
        // first and then calls createTypedArrayList.
        dest.writeInt(this.total_count);
        dest.writeTypedList(this.comment_overview);
    }

    protected AnswerCommentEn(Parcel in) {
        this.total_count = in.readInt();
        this.comment_overview = in.createTypedArrayList(LGCommentEn.CREATOR);
    }

    public static final Parcelable.Creator<AnswerCommentEn> CREATOR = new Parcelable.Creator<AnswerCommentEn>() {
        @Override
        public AnswerCommentEn createFromParcel(Parcel source) {
            return new AnswerCommentEn(source);
        }

        @Override
        public AnswerCommentEn[] newArray(int size) {
            return new AnswerCommentEn[size];
        }
    };
}
