/*
 * Holds one followed question with its own id, the question id, the text, three counters and a
 * sort type, and passes it as a Parcelable. The counters are kept as strings exactly as set, and
 * only the view count gets a fallback. writeToParcel and CREATOR use the same field order, and the
 * two must stay matched.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalvidor.base.common.entity.BaseEntity;

public class LGQuestionFollowEn extends BaseEntity implements Parcelable {

    /**
     * content : 问题描述
     * answer_cnt : 问题回答数量
     * follow_cnt : 问题关注数量
     * view_cnt : 问题被查看的数量
     */
    private long id;
    private long question_id;
    private String content;
    /**
     * The three counts are strings, so callers get text such as "12", or null, as set rather than
     * parsed numbers.
     */
    private String answer_cnt;
    private String follow_cnt;
    private String view_cnt;
    private int sort_type; //2:热门 1:置顶

    public long getQuestionId() {
        return question_id;
    }

    public void setQuestionId(long question_id) {
        this.question_id = question_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Removes leading and trailing newlines, trims whitespace, and stores the result back into
     * content, so later calls and parceling see the trimmed text. Null or empty content is
     * returned as is.
     */
    public String getContent() {
        if (!TextUtils.isEmpty(content)) {
            while (content.startsWith("\n")) {
                content = content.substring(1, content.length());
            }
            while (content.endsWith("\n")) {
                content = content.substring(0, content.length() - 1);
            }
            content = content.trim();
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnswerCnt() {
        return answer_cnt;
    }

    public void setAnswerCnt(String answer_cnt) {
        this.answer_cnt = answer_cnt;
    }

    public String getFollowCnt() {
        return follow_cnt;
    }

    public void setFollowCnt(String follow_cnt) {
        this.follow_cnt = follow_cnt;
    }

    /**
     * Returns "0" when view_cnt is null or empty. Any other string, even a non-numeric one, is
     * returned unchanged.
     */
    public String getView_cnt() {
        if (TextUtils.isEmpty(view_cnt)) {
            return "0";
        } else {
            return view_cnt;
        }
    }

    public void setView_cnt(String view_cnt) {
        this.view_cnt = view_cnt;
    }

    /**
     * sort_type 2 makes isHot true, 1 makes isTop true, and any other value makes both false.
     */
    public boolean isHot(){
        return sort_type == 2;
    }
    public boolean isTop(){
        return sort_type == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.question_id);
        dest.writeString(this.content);
        dest.writeString(this.answer_cnt);
        dest.writeString(this.follow_cnt);
        dest.writeString(this.view_cnt);
        dest.writeInt(this.sort_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public LGQuestionFollowEn() {
    }

    public static final Parcelable.Creator<LGQuestionFollowEn> CREATOR = new Parcelable.Creator<LGQuestionFollowEn>() {
        @Override
        public LGQuestionFollowEn createFromParcel(Parcel source) {
            // Reads in the order writeToParcel writes: id, question_id, content, the three counts,
            // then sort_type.
            LGQuestionFollowEn en = new LGQuestionFollowEn();
            en.id = source.readLong();
            en.question_id = source.readLong();
            en.content = source.readString();
            en.answer_cnt = source.readString();
            en.follow_cnt = source.readString();
            en.view_cnt = source.readString();
            en.sort_type = source.readInt();
            return en;
        }

        @Override
        public LGQuestionFollowEn[] newArray(int size) {
            return new LGQuestionFollowEn[size];
        }
    };
}
