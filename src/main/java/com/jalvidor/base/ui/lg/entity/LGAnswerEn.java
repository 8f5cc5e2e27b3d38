/*
 * Models one answer to a question: its author, text, time, like state, attachment photos, replies
 * and ranking flags. It moves between components as a Parcelable or as a Serializable. Gson maps
 * the JSON keys "attachments" and "comments" onto postAttachments and comments through
 * @SerializedName. Only the fields written in writeToParcel survive a parcel round trip, and
 * others such as question_content, staff_id, staff_name and tag take their defaults in the rebuilt
 * object. The copy constructor builds a second answer that shares the lists and the nested comment
 * with its source.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.jalvidor.base.common.entity.UploadPhoto;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class LGAnswerEn extends BaseEntity implements Parcelable,Serializable {

    public static final int ANSWER_EMPTY = -1;
    public static final int ANSWER_NORMAL = 0;
    private static final long serialVersionUID = 1L;
    public long answer_id;
    private long question_id;
    private String question_content;
    private String answer_content;
    private String answer_author_name;
    public String answer_author_id;
    private String create_time;
    private int like_cnt;//点赞人数
    private boolean like_flag;//是否已点赞
    /**
     * Filled from the JSON key "attachments". After unparceling it is never null, because the
     * CREATOR creates a new list before reading into it.
     */
    @Expose
    @SerializedName("attachments")
    private List<UploadPhoto> postAttachments;//图片
    /**
     * Filled from the JSON key "comments". This flat list is separate from the nested comment
     * object below, and each has its own slot in the parcel.
     */
    @Expose
    @SerializedName("comments")
    private ArrayList<LGCommentEn> comments;//回复列表
    private String answer_author_head_url;//个人头像地址
    private int comment_cnt;//评论（回复）数 ,
    private String answer_author_org;//部门科室 ,
    private int sort_type;//回答类型，0常规回答，1置顶回答，2热门回答
    private AnswerCommentEn comment;//回复列表

    public int top_status;
    public int best_status;
    public int is_expert;
    public int singleRewardNum;// 已获打赏数

    /**
     * Being transient keeps this styled text out of Java serialization and out of Gson's default
     * field handling, and writeToParcel skips it as well. It is therefore null after either trip
     * until setAnswerFormatContent is called again.
     */
    public transient SpannableStringBuilder answerFormatContent;
    private String   staff_id  ;//  回答问题的用户id ,
    private String   staff_name  ;//  回答问题的用户名 ,

    public String getAnswerAuthorOrg() {
        return answer_author_org;
    }

    private int tag;

    public LGAnswerEn(){
    }

    public SpannableStringBuilder getAnswerFormatContent() {
        return answerFormatContent;
    }

    public AnswerCommentEn getComment() {
        return comment;
    }

    public int getCommentCount() {
        return comment_cnt;
    }

    public ArrayList<LGCommentEn> getComments() {
        return comments;
    }

    public String getDepartment() {
        return answer_author_org;
    }

    public String getHeaderUrl() {
        return answer_author_head_url;
    }

    /**
     * getPid and setPid read and write answer_id, which is also a public field.
     */
    public long getPid() {
        return answer_id;
    }

    public List<UploadPhoto> getPostAttachments() {
        return postAttachments;
    }

    public String getPostAuthorID() {
        return answer_author_id;
    }

    public String getPostAuthorName() {
        return answer_author_name;
    }

    public String getPostMessage() {
        return answer_content;
    }

    public String getPostTime() {
        return create_time;
    }

    /**
     * Strips leading and trailing newlines, then trims, and writes the result back into
     * question_content, so later calls see the cleaned text. Null or empty text is returned
     * unchanged. Example: "\n\nWhy? \n" loses its two leading newlines and then the trailing one,
     * giving "Why? ", and trim gives "Why?".
     */
    public String getQuestion_content() {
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

    public long getQuestion_id() {
        return question_id;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Returns the like count, like_cnt, not whether the current user has liked the answer; that
     * flag comes from isLike.
     */
    public int getUser_like() {
        return like_cnt;
    }

    /**
     * sort_type 2 marks a hot answer and 1 a pinned one. Any other value, such as 0, makes both
     * isHot and isTop return false.
     */
    public boolean isHot() {
        return sort_type == 2;
    }

    public boolean isLike() {
        return like_flag;
    }

    public boolean isTop() {
        return sort_type == 1;
    }

    public void setAnswerAuthorOrg(String answer_author_org) {
        this.answer_author_org = answer_author_org;
    }

    public void setAnswerFormatContent(SpannableStringBuilder answerFormatContent) {
        this.answerFormatContent = answerFormatContent;
    }

    public void setComment(AnswerCommentEn comment) {
        this.comment = comment;
    }

    public void setCommentCount(int comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public void setComments(ArrayList<LGCommentEn> comments) {
        this.comments = comments;
    }

    public void setDepartment(String answer_author_org) {
        this.answer_author_org = answer_author_org;
    }

    public void setHeaderUrl(String answer_author_head_url) {
        this.answer_author_head_url = answer_author_head_url;
    }

    public void setLike(boolean like_flag) {
        this.like_flag = like_flag;
    }

    public void setPid(long answer_id) {
        this.answer_id = answer_id;
    }

    public void setPostAttachments(List<UploadPhoto> postAttachments) {
        this.postAttachments = postAttachments;
    }

    public void setPostAuthorID(String answer_author_id) {
        this.answer_author_id = answer_author_id;
    }

    public void setPostAuthorName(String answer_author_name) {
        this.answer_author_name = answer_author_name;
    }

    public void setPostMessage(String answer_content) {
        this.answer_content = answer_content;
    }

    public void setPostTime(String create_time) {
        this.create_time = create_time;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setUser_like(int like_cnt) {
        this.like_cnt = like_cnt;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(answer_id);
        dest.writeLong(question_id);
        dest.writeString(answer_content);
        dest.writeString(answer_author_name);
        dest.writeString(answer_author_id);
        dest.writeString(create_time);
        dest.writeInt(like_cnt);
        // The boolean travels as the int 1 or 0, and the CREATOR turns any non-zero value back
        // into true.
        dest.writeInt(like_flag ? 1 : 0);
        // writeList writes each element through writeValue, so the reader passes UploadPhoto's and
        // LGCommentEn's class loaders to readList and readArrayList in order to resolve the
        // element classes.
        dest.writeList(postAttachments);
        dest.writeList(comments);
        dest.writeString(answer_author_head_url);
        dest.writeInt(comment_cnt);
        dest.writeString(answer_author_org);
        dest.writeInt(sort_type);
        // The nested AnswerCommentEn is written with writeParcelable and flags 0, and it is read
        // back with readParcelable using that class's loader.
        dest.writeParcelable(comment, 0);
        dest.writeInt(top_status);
        dest.writeInt(best_status);
        dest.writeInt(is_expert);
    }
    public static final Parcelable.Creator<LGAnswerEn> CREATOR
            = new Parcelable.Creator<LGAnswerEn>() {
        // Rebuilds the answer in exactly the order writeToParcel used. Adding, removing or
        // reordering a field on one side only shifts every later read.
        public LGAnswerEn createFromParcel(Parcel in) {
            LGAnswerEn answer = new LGAnswerEn();
            answer.answer_id = in.readLong();
            answer.question_id = in.readLong();
            answer.answer_content = in.readString();
            answer.answer_author_name = in.readString();
            answer.answer_author_id = in.readString();
            answer.create_time = in.readString();
            answer.like_cnt = in.readInt();
            answer.like_flag = in.readInt()!=0;
            // readList appends into a list it is given, so a new list is created first. comments,
            // by contrast, takes the list that readArrayList returns.
            answer.postAttachments = new ArrayList<>();
            in.readList(answer.postAttachments, UploadPhoto.class.getClassLoader());
            answer.comments = in.readArrayList(LGCommentEn.class.getClassLoader());
            answer.answer_author_head_url = in.readString();
            answer.comment_cnt = in.readInt();
            answer.answer_author_org = in.readString();
            answer.sort_type = in.readInt();
            answer.comment = in.readParcelable(AnswerCommentEn.class.getClassLoader());
            answer.top_status = in.readInt();
            answer.best_status = in.readInt();
            answer.is_expert = in.readInt();

            return answer;
        }

        public LGAnswerEn[] newArray(int size) {
            return new LGAnswerEn[size];
        }
    };
    /**
     * Makes a shallow copy: postAttachments, comments and comment are the same objects as in the
     * source, so changing one list changes both answers. question_content, sort_type, the staff
     * fields, tag, singleRewardNum and the formatted text keep their defaults.
     */
    public LGAnswerEn(LGAnswerEn answer){
        this.answer_id = answer.answer_id;
        this.question_id = answer.question_id;
        this.answer_content = answer.answer_content;
        this.answer_author_name = answer.answer_author_name;
        this.answer_author_id = answer.answer_author_id;
        this.create_time = answer.create_time;
        this.like_cnt = answer.like_cnt;
        this.like_flag = answer.like_flag;
        this.postAttachments = answer.postAttachments;
        this.comments = answer.comments;
        this.answer_author_head_url = answer.answer_author_head_url;
        this.comment_cnt = answer.comment_cnt;
        this.answer_author_org = answer.answer_author_org;
        this.comment = answer.comment;
        this.top_status = answer.top_status;
        this.best_status = answer.best_status;
        this.is_expert = answer.is_expert;
    }
}
