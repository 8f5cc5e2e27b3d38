/*
 * Models one question in a question list: author, time, link, content, image URLs, counts, follow
 * and delete flags, and a sort type marking it as pinned or hot. As a Parcelable, writeToParcel
 * and the CREATOR handle the same thirteen values in the same order. Booleans are sent as 1 or -1
 * and decoded by a greater-than-zero test. headerUrl is not among the parceled values, so it is
 * null after a round trip. getContent cleans the stored question text in place each time it is
 * read.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import com.jalvidor.base.common.entity.BaseEntity;

public class LGLastestSujectEn extends BaseEntity implements Parcelable {
    public String author;
    public boolean delFlag;
    // author info
    public String headerUrl;
    public boolean isFocus;
    /**
     * A boxed Long exposed through getTid and setTid. writeToParcel stores it as a primitive long
     * by unboxing.
     */
    public Long question_id;
    public int authorId;
    public int answer_cnt;
    public int follow_cnt;

    public int sort_type;
    public String subjectTime;
    public String url;
    private String question_content;
    /**
     * Starts empty so that the CREATOR's readList has a list to add the image URL strings into.
     */
    public ArrayList<String> attachments = new ArrayList<>();
    public int view_cnt;

    public ArrayList<String> getAttachments() {
        return attachments;
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthorId() {
        return this.authorId;
    }

    /**
     * Removes leading and trailing newlines, then trims, and stores the result back into
     * question_content, so the field stays cleaned. Null or empty text passes through unchanged.
     * Example: "\nTitle\n\n" becomes "Title".
     */
    public String getContent() {
        if(!TextUtils.isEmpty(question_content)) {
            while(question_content.startsWith("\n")) {
                question_content = question_content.substring(1,question_content.length());
            }

            while(question_content.endsWith("\n")){
                question_content = question_content.substring(0, question_content.length() - 1);
            }
            question_content = question_content.trim();
        }
        return question_content;
    }

    public boolean getDelFlag() {
        return delFlag;
    }

    public boolean getIsFocus() {
        return isFocus;
    }

    /**
     * The post count is the answer count, answer_cnt.
     */
    public int getPostCount() {
        return answer_cnt;
    }

    public String getSubjectTime() {
        return subjectTime;
    }

    public Long getTid() {
        return this.question_id;
    }

    public String getUrl() {
        return this.url;
    }

    public int getViews() {
        return view_cnt;
    }

    /**
     * sort_type 1 means pinned and 2 means hot, as in LGAnswerEn. Any other value makes both
     * checks return false.
     */
    public boolean isHot() {
        return sort_type == 2;
    }

    public boolean isTop() {
        return sort_type == 1;
    }

    public void setAttachments(ArrayList<String> attachments) {
        this.attachments = attachments;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setContent(String question_content) {
        this.question_content = question_content;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    public void setPostCount(int answer_cnt) {
        this.answer_cnt = answer_cnt;
    }

    public void setSubjectTime(String subjectTime) {
        this.subjectTime = subjectTime;
    }

    public void setTid(Long tid) {
        this.question_id = tid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViews(int view_cnt) {
        this.view_cnt = view_cnt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(question_id);
        dest.writeString(author);
        dest.writeInt(authorId);
        // Booleans go out as 1 for true and -1 for false. The reader treats any value above zero
        // as true, so both -1 and 0 give false.
        dest.writeInt(delFlag?1:-1);
        dest.writeString(subjectTime);
        dest.writeString(url);
        dest.writeInt(isFocus?1:-1);
        dest.writeInt(view_cnt);
        // The attachment strings are read back with the String class loader into the list that
        // starts out empty.
        dest.writeList(attachments);
        dest.writeInt(answer_cnt);
        dest.writeString(question_content);
        dest.writeInt(sort_type);
        dest.writeInt(follow_cnt);
    }
    public static final Parcelable.Creator<LGLastestSujectEn> CREATOR
            = new Parcelable.Creator<LGLastestSujectEn>() {
        public LGLastestSujectEn createFromParcel(Parcel in) {
            LGLastestSujectEn subject = new LGLastestSujectEn();
            subject.question_id = in.readLong();
            subject.author = in.readString();
            subject.authorId = in.readInt();
            subject.delFlag = in.readInt()>0? true:false;
            subject.subjectTime = in.readString();
            subject.url = in.readString();
            subject.isFocus = in.readInt()>0 ? true : false;
            subject.view_cnt = in.readInt();
            in.readList(subject.attachments, String.class.getClassLoader());
            subject.answer_cnt = in.readInt();
            subject.question_content = in.readString();
            subject.sort_type = in.readInt();
            subject.follow_cnt = in.readInt();

            return subject;
        }

        public LGLastestSujectEn[] newArray(int size) {
            return new LGLastestSujectEn[size];
        }
    };
}
