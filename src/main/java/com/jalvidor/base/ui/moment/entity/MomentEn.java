/*
 * Holds one moment post as received from the server and passed between screens. Gson fills the
 * public snake_case fields, with the "receivers" key mapped onto NotifyList, and the accessors
 * expose them under other names. A post carries its author, text, attachments, like and comment
 * counts, an optional linked question, a location and reward settings. formatContent keeps a
 * styled copy of the text for display, but parcelling keeps only its characters. writeToParcel and
 * the private Parcel constructor must move the fields in the same order and with the same types.
 */
package com.jalvidor.base.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import com.jalvidor.base.common.entity.BaseEntity;

public class MomentEn extends BaseEntity implements Parcelable {

    public long blog_id;
    public long author_id;
    public String author_name;
    public String author_header_url;
    public String author_department;
    private String content;
    /**
     * writeToParcel calls toString on this builder, so it must be non-null when the post is
     * parcelled; it starts as an empty builder.
     */
    public SpannableStringBuilder formatContent = new SpannableStringBuilder("");
    public ArrayList<String> attachments;
    public String post_time;
    public int like_count;
    public boolean is_like;
    public int comment_count;
    public boolean DelFlag;
    @Expose
    @SerializedName("receivers")
    public ArrayList<MomentReceiver> NotifyList;
    public long question_id;
    public String question_content;
    public int question_answer_count;
    public String position;
    public String longitude;
    public String latitude;

    /**
     * isTop tests for 1 and isHot tests for 2; any other value makes both false.
     */
    public int sort_type;

    // 领取积分
    public int singleRewardNum;
    public String keyword;
    public int eachTimeLimit;
    public int dailyLimit;
    public int currentGold;

    public long getBlogId() {
        return blog_id;
    }

    public void setBlogId(long blog_id) {
        this.blog_id = blog_id;
    }

    public boolean isTop() {
        return sort_type == 1;
    }

    public boolean isHot() {
        return sort_type == 2;
    }

    /**
     * Returns the numeric id as text, so 42 becomes "42". The result is never null because
     * author_id is a primitive.
     */
    public String getAuthorId() {
        return author_id + "";
    }

    public void setAuthorId(long author_id) {
        this.author_id = author_id;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }

    public String getAuthorName() {
        return author_name;
    }

    public void setAuthorName(String author_name) {
        this.author_name = author_name;
    }

    public String getHeaderUrl() {
        return author_header_url;
    }

    public void setHeaderUrl(String author_header_url) {
        this.author_header_url = author_header_url;
    }

    public String getAuthor_department() {
        return author_department;
    }

    public void setAuthor_department(String author_department) {
        this.author_department = author_department;
    }

    /**
     * Strips leading and trailing newlines, then trims whitespace, and stores the result back into
     * the field, so later reads see the trimmed text. Null or empty content is returned unchanged.
     * Example: "\n\n hi \n" loses both leading newlines, then the trailing one, and trim turns "
     * hi " into "hi".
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

    public ArrayList<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<String> attachments) {
        this.attachments = attachments;
    }

    public String getRelaseTime() {
        return post_time;
    }

    public void setRelaseTime(String post_time) {
        this.post_time = post_time;
    }

    public int getLikeCount() {
        return like_count;
    }

    public void setLikeCount(int like_count) {
        this.like_count = like_count;
    }

    public int getCommentCount() {
        return comment_count;
    }

    public boolean isIsLiked() {
        return is_like;
    }

    public void setIsLiked(boolean is_like) {
        this.is_like = is_like;
    }

    public void setCommentCount(int comment_count) {
        this.comment_count = comment_count;
    }

    public boolean isDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.DelFlag = delFlag;
    }

    public ArrayList<MomentReceiver> getNotifyList() {
        return NotifyList;
    }

    public void setNotifyList(ArrayList<MomentReceiver> notifyList) {
        this.NotifyList = notifyList;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public int getQuestion_answer_count() {
        return question_answer_count;
    }

    public void setQuestion_answer_count(int question_answer_count) {
        this.question_answer_count = question_answer_count;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both lists start empty, so a post built here has non-null attachments and receivers.
     */
    public MomentEn() {
        NotifyList = new ArrayList<MomentReceiver>();
        attachments = new ArrayList<String>();
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value. formatContent comes back as a builder with no spans.
     */
    private MomentEn(Parcel src) {
        blog_id = src.readLong();
        author_id = src.readLong();
        author_name = src.readString();
        author_header_url = src.readString();
        author_department = src.readString();
        content = src.readString();
        // The unchecked casts depend on writeToParcel having stored these fields as ArrayLists.
        attachments = (ArrayList<String>) src.readSerializable();
        post_time = src.readString();
        like_count = src.readInt();
        // Each boolean travels as one byte: 1 for true, 0 for false.
        is_like = src.readByte() != 0;
        comment_count = src.readInt();
        DelFlag = src.readByte() != 0;
        NotifyList = (ArrayList<MomentReceiver>) src.readSerializable();
        question_id = src.readLong();
        question_content = src.readString();
        question_answer_count = src.readInt();
        formatContent = new SpannableStringBuilder(src.readString());
        position = src.readString();
        longitude = src.readString();
        latitude = src.readString();
        sort_type = src.readInt();
        singleRewardNum = src.readInt();
        keyword = src.readString();
        eachTimeLimit = src.readInt();
        dailyLimit = src.readInt();
        currentGold = src.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(blog_id);
        dest.writeLong(author_id);
        dest.writeString(author_name);
        dest.writeString(author_header_url);
        dest.writeString(author_department);
        dest.writeString(content);
        dest.writeSerializable(attachments);
        dest.writeString(post_time);
        dest.writeInt(like_count);
        dest.writeByte((byte) (is_like ? 1 : 0));
        dest.writeInt(comment_count);
        dest.writeByte((byte) (DelFlag ? 1 : 0));
        // writeSerializable needs every element to be Serializable, so the MomentReceiver objects
        // in NotifyList must be Serializable too.
        dest.writeSerializable(NotifyList);
        dest.writeLong(question_id);
        dest.writeString(question_content);
        dest.writeInt(question_answer_count);
        // Only the text is written; any spans on formatContent are dropped.
        dest.writeString(formatContent.toString());
        dest.writeString(position);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeInt(sort_type);
        dest.writeInt(singleRewardNum);
        dest.writeString(keyword);
        dest.writeInt(eachTimeLimit);
        dest.writeInt(dailyLimit);
        dest.writeInt(currentGold);
    }

    /**
     * Android calls this to rebuild posts from a Parcel, and it hands the work to the private
     * constructor.
     */
    public static final Creator<MomentEn> CREATOR = new Creator<MomentEn>() {

        @Override
        public MomentEn createFromParcel(Parcel source) {
            return new MomentEn(source);
        }

        @Override
        public MomentEn[] newArray(int size) {
            return new MomentEn[size];
        }
    };


}
