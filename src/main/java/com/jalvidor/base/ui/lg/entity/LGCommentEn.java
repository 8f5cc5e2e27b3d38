/*
 * Models one reply under an answer: its author, text and time, and, when it answers another
 * comment, that comment's id and the replied-to user's id, name and avatar. It travels as a
 * Serializable, or as a Parcelable, written field by field in writeToParcel and read back in the
 * same order by the Parcel constructor that CREATOR calls. The styled formatContent is transient
 * and is not parceled, so it is null after either trip.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import java.io.Serializable;

import com.jalvidor.base.common.entity.BaseEntity;

public class LGCommentEn extends BaseEntity implements Parcelable,Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These public fields are read and set directly by callers, while the private reply fields are
     * reached only through their accessors.
     */
    public long tid1;
    public long pid1;
    public long comment_id;
    public String comment_author_name;
    public String comment_author_id;
    public String content;
    public String create_time;
    public String comment_author_head_url;//头像
    public long answer_id;//回复所在的post

    public int tag;

    /**
     * These fields describe the target of a reply. reply_user_id is a long, whereas
     * comment_author_id is a String.
     */
    private long reply_comment_id;
    private String reply_user_head_url;
    private long reply_user_id;
    private String reply_user_name;

    public transient SpannableStringBuilder formatContent;

    public LGCommentEn(){}


    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public long getReply_comment_id() {
        return reply_comment_id;
    }

    public String getReply_user_head_url() {
        return reply_user_head_url;
    }

    public long getReply_user_id() {
        return reply_user_id;
    }

    public String getReply_user_name() {
        return reply_user_name;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }

    public void setReply_comment_id(long reply_comment_id) {
        this.reply_comment_id = reply_comment_id;
    }

    public void setReply_user_head_url(String reply_user_head_url) {
        this.reply_user_head_url = reply_user_head_url;
    }

    public void setReply_user_id(long reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public void setReply_user_name(String reply_user_name) {
        this.reply_user_name = reply_user_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. The Parcel constructor reads tid1, pid1 and comment_id,
        // then the four strings, answer_id, tag and the four reply fields in this same sequence,
        // and a change on one side only misaligns every later value.
        dest.writeLong(tid1);
        dest.writeLong(pid1);
        dest.writeLong(comment_id);
        dest.writeString(comment_author_name);
        dest.writeString(comment_author_id);
        dest.writeString(content);
        dest.writeString(create_time);
        dest.writeString(comment_author_head_url);
        dest.writeLong(answer_id);
        dest.writeInt(tag);
        dest.writeLong(reply_comment_id);
        dest.writeString(reply_user_head_url);
        dest.writeLong(reply_user_id);
        dest.writeString(reply_user_name);
    }

    /**
     * Called from CREATOR, and fills every field that writeToParcel wrote, in the order it wrote
     * them.
     */
    protected LGCommentEn(Parcel in) {
        this.tid1 = in.readLong();
        this.pid1 = in.readLong();
        this.comment_id = in.readLong();
        this.comment_author_name = in.readString();
        this.comment_author_id = in.readString();
        this.content = in.readString();
        this.create_time = in.readString();
        this.comment_author_head_url = in.readString();
        this.answer_id = in.readLong();
        this.tag = in.readInt();
        this.reply_comment_id = in.readLong();
        this.reply_user_head_url = in.readString();
        this.reply_user_id = in.readLong();
        this.reply_user_name = in.readString();
    }

    public static final Parcelable.Creator<LGCommentEn> CREATOR = new Parcelable.Creator<LGCommentEn>() {
        @Override
        public LGCommentEn createFromParcel(Parcel source) {
            return new LGCommentEn(source);
        }

        @Override
        public LGCommentEn[] newArray(int size) {
            return new LGCommentEn[size];
        }
    };
}
