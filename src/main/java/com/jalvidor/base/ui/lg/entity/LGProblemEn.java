/*
 * Models one question with its author, text, counters, display flags, reward values, attachments,
 * appended questions, invitees and best or bounty answers, and passes it between Android
 * components as a Parcelable. Most getters return fields as stored; getContent trims the text in
 * place, and a few methods derive flags or totals. writeToParcel and CREATOR.createFromParcel must
 * list the same fields in the same order and with matching types, because a Parcel is read purely
 * by position. Equality and hashing use only id.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.jalvidor.base.common.entity.UploadPhoto;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class LGProblemEn extends BaseEntity implements Parcelable {

    /**
     * id : 问题id
     * author : 作者
     * content : 问题描述
     * create_time : 问题创建时间
     * follow_flag : 是否已经关注过此问题
     * follow_cnt : 此问题关注人数
     * view_cnt : 此问题查看次数
     * hot_cnt : 热度
     * answer_cnt : 此问题回答数量
     * attachments : 此问题的附件信息
     * question_appends : 此问题的补充问题
     * question_invitee_cnt : 受邀请人数
     * question_invitees : 邀请的人
     */
    public String author_name;
    public long id;
    public String create_time;
    private String content;
    /**
     * Starts as an empty builder rather than null, so getFormatContent returns a usable object and
     * writeToParcel can call toString on it before any setter runs.
     */
    public SpannableStringBuilder formatContent = new SpannableStringBuilder("");
    public long author_id;
    public int answer_cnt;
    public boolean follow_flag;
    public int view_cnt;
    public int hot_cnt;
    public int comment_cnt;
    public int follow_cnt; // 此问题关注人数
    public int question_invitee_cnt;//受邀请人数
    public String author_org;
    public String author_header_url;
    public int sort_type; //2:热门 1:置顶
    public LGAnswerEn best_answer;
    public boolean hasOneAnswer;
    public int is_expert;

    /**
     * Mapped from the JSON key "attachments"; starts as an empty list so createFromParcel can fill
     * it in place with readList.
     */
    @Expose
    @SerializedName("attachments")
    public List<UploadPhoto> attachments = new ArrayList<>();

    /**
     * Like the other lists here, starts empty so readList can append into it; a new object holds
     * no null list unless a setter passes one.
     */
    public ArrayList<LGQuestionAddEn> question_appends = new ArrayList<>();

    public ArrayList<LGInvitedPeopleEn> question_invitees = new ArrayList<>();

    public ArrayList<String> tag_name_groups = new ArrayList<>();

    /**悬赏分值*/
    public int gold;
    public int best_answer_id;
    public String bounty_answer_name;
    public int bounty_answer_id;
    public LGAnswerEn bounty_answer;
    public int currentGold;
    public int dailyLimit;
    public int eachTimeLimit;
    public int singleRewardNum;

    /**
     * Negative gold counts the same as 0.
     */
    public boolean isReward(){
        return gold > 0; // 大于零为悬赏问题
    }
    public String getSubjectTime() {
        return create_time;
    }

    public String getAuthor() {
        return author_name;
    }

    public long getId() {
        return id;
    }

    /**
     * Strips leading and trailing newline characters one at a time, trims the remaining
     * whitespace, and writes the result back to the field, so the change persists for later calls
     * and for writeToParcel. For example, "\n\n  text \n" becomes "text". Null or empty content is
     * returned untouched.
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
    /**
     * isHot and isTop both read sort_type, so at most one is true; any value other than 1 or 2
     * makes both false.
     */
    public boolean isHot(){
        return sort_type == 2;
    }
    public boolean isTop(){
        return sort_type == 1;
    }
    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setHotCnt(int hot_cnt){
        this.hot_cnt = hot_cnt;
    }
    public int getHot_cnt() {
        return hot_cnt;
    }
    public String getAuthorId() {
        return Long.toString(author_id);
    }

    public boolean getIsFocus() {
        return follow_flag;
    }

    public List<UploadPhoto> getAttachments() {
        return attachments;
    }

    public int getViews() {
        return view_cnt;
    }

    public ArrayList<LGQuestionAddEn> getQuestionAppends() {
        return question_appends;
    }

    public ArrayList<LGInvitedPeopleEn> getQuestionInvitees() {
        return question_invitees;
    }

    public int getQuestionInviteeCnt() {
        return question_invitee_cnt;
    }

    public String getAuthor_header_url() {
        return author_header_url;
    }

    public String getAuthorOrg() {
        return author_org;
    }

    public int getPostCount() {
        return answer_cnt;
    }

    /**
     * Sums answer and comment counts; for example, 3 answers and 5 comments give 8.
     */
    public int getAnswerAndCommentCount(){
        return answer_cnt + comment_cnt;
    }

    /**
     * Maps each attachment to its filepath in list order, sizing the list up front. Returns null
     * instead of an empty list when attachments is null or empty, so callers must check for null.
     */
    public ArrayList<String> getAttachmentsString() {
        if (attachments != null && !attachments.isEmpty()) {
            ArrayList<String> imgList = new ArrayList<>(attachments.size());
            for (UploadPhoto photo : attachments) {
                imgList.add(photo.filepath);
            }
            return imgList;
        }
        return null;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAuthor(String author) {
        this.author_name = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }

    public void setFollowFlag(boolean followFlag) {
        this.follow_flag = followFlag;
    }

    public void setAuthor_header_url(String header_url) {
        this.author_header_url = header_url;
    }

    public void setAuthorId(long id) {
        author_id = id;
    }

    public void setCreateTime(String time) {
        create_time = time;
    }

    public void setAuthorOrg(String org) {
        author_org = org;
    }

    public void setAttachments(ArrayList<UploadPhoto> attachments) {
        this.attachments = attachments;
    }

    public void setPostCount(int answer_cnt) {
        this.answer_cnt = answer_cnt;
    }

    public void setViews(int view_cnt) {
        this.view_cnt = view_cnt;
    }

    public void setQuestionAppends(ArrayList<LGQuestionAddEn> question_appends) {
        this.question_appends = question_appends;
    }

    public void setQuestionInvitees(ArrayList<LGInvitedPeopleEn> invited_users) {
        this.question_invitees = invited_users;
    }

    public void setQuestionInviteeCnt(int invitee_cnt) {
        this.question_invitee_cnt = invitee_cnt;
    }

    /**
     * Compares only class and id; an instance of a subclass never equals an LGProblemEn because
     * getClass must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LGProblemEn that = (LGProblemEn) o;

        if (id != that.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, consistent with
        // equals; id 4294967298 (high half 1, low half 2) hashes to 3.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(author_name);
        dest.writeLong(author_id);
        dest.writeString(content);
        dest.writeString(create_time);
        // Stores follow_flag as 1 or -1; createFromParcel treats any positive int as true, so -1
        // reads back as false.
        dest.writeInt(follow_flag? 1: -1);
        dest.writeInt(view_cnt);
        dest.writeInt(answer_cnt);
        // The three lists go out with writeList, and createFromParcel appends them into the new
        // object's empty lists in this same order.
        dest.writeList(attachments);
        dest.writeList(question_appends);
        dest.writeList(question_invitees);
        dest.writeInt(question_invitee_cnt);
        dest.writeString(author_header_url);
        dest.writeInt(hot_cnt);
        dest.writeString(author_org);
        // Nested parcelable; the flag 1 is passed on to LGAnswerEn's own writeToParcel, and a null
        // best_answer is written and read back as null.
        dest.writeParcelable(best_answer,1);
        // Only the plain text of formatContent is written, so any spans are lost and the copy gets
        // a new builder holding just the characters.
        dest.writeString(formatContent.toString());
        dest.writeInt(sort_type);
        dest.writeInt(comment_cnt);
        // hasOneAnswer goes out as one byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte(hasOneAnswer ? (byte) 1 : (byte) 0);
        dest.writeList(tag_name_groups);
        dest.writeInt(gold);
        dest.writeInt(best_answer_id);
        dest.writeString(bounty_answer_name);
        dest.writeInt(bounty_answer_id);
        dest.writeParcelable(bounty_answer,1);
        dest.writeInt(is_expert);
    }

    public LGProblemEn() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read.
     */
    public static final Creator<LGProblemEn> CREATOR = new Creator<LGProblemEn>() {
        @Override
        public LGProblemEn createFromParcel(Parcel in) {
            LGProblemEn en = new LGProblemEn();
            en.id = in.readLong();
            en.author_name = in.readString();
            en.author_id = in.readLong();
            en.content = in.readString();
            en.create_time = in.readString();
            en.follow_flag = in.readInt() > 0;
            en.view_cnt = in.readInt();
            en.answer_cnt = in.readInt();
            // readList adds to the lists created by the field initializers, using each element
            // type's class loader to rebuild the entries.
            in.readList(en.attachments, UploadPhoto.class.getClassLoader());
            in.readList(en.question_appends, LGQuestionAddEn.class.getClassLoader());
            in.readList(en.question_invitees, LGInvitedPeopleEn.class.getClassLoader());
            en.question_invitee_cnt = in.readInt();
            en.author_header_url = in.readString();
            en.hot_cnt = in.readInt();
            en.author_org = in.readString();
            en.best_answer = in.readParcelable(LGAnswerEn.class.getClassLoader());
            en.formatContent = new SpannableStringBuilder(in.readString());
            en.sort_type = in.readInt();
            en.comment_cnt = in.readInt();
            en.hasOneAnswer = in.readByte() != 0;
            in.readList(en.tag_name_groups, String.class.getClassLoader());
            en.gold = in.readInt();
            en.best_answer_id = in.readInt();
            en.bounty_answer_name = in.readString();
            en.bounty_answer_id = in.readInt();
            en.bounty_answer = in.readParcelable(LGAnswerEn.class.getClassLoader());
            en.is_expert = in.readInt();
            return en;
        }

        @Override
        public LGProblemEn[] newArray(int size) {
            return new LGProblemEn[size];
        }
    };
}
