/*
 * Records one like on a post: the liking user's id, name, avatar URL and department, plus the post
 * id and the like time. The accessors named after an author read and write the liking user's
 * fields, using the same names MomentEn uses for a post's author. The fields move through a Parcel
 * in a fixed order that CREATOR reads back, and Flag is not among them.
 */
package com.jalvidor.base.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class MomentZanInfo extends BaseEntity implements Parcelable {
    public long like_id;
    public String like_user_id;
    public String like_user_name;
    public String like_user_header_url;
    public String like_user_department;

    /**
     * Defaults to 0 and is not parcelled, so an instance rebuilt by CREATOR always has 0 here.
     */
    private int Flag = 0;

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

    public long blog_id;
    public String like_time;

    public long getBlogId() {
        return blog_id;
    }

    public void setBlogId(long blog_id) {
        this.blog_id = blog_id;
    }

    public long getLikeId() {
        return like_id;
    }

    public void setLikeId(long like_id) {
        this.like_id = like_id;
    }

    /**
     * Returns the liking user's id, not the post author's.
     */
    public String getAuthorId() {
        return like_user_id;
    }

    public void setAuthorId(String user_id) {
        this.like_user_id = user_id;
    }

    public String getAuthorName() {
        return like_user_name;
    }

    public void setAuthorName(String user_name) {
        this.like_user_name = user_name;
    }

    public String getHeaderUrl() {
        return like_user_header_url;
    }

    public void setHeaderUrl(String user_header_url) {
        this.like_user_header_url = user_header_url;
    }

    public String getDepartment() {
        return like_user_department;
    }

    public void setDepartment(String user_department) {
        this.like_user_department = user_department;
    }

    public String getLikeTime() {
        return like_time;
    }

    public void setLikeTime(String liketime) {
        this.like_time = liketime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is like_id, like_user_id, like_user_name, like_user_header_url,
        // like_user_department, blog_id, like_time, and createFromParcel must read the same
        // sequence.
        dest.writeLong(like_id);
        dest.writeString(like_user_id);
        dest.writeString(like_user_name);
        dest.writeString(like_user_header_url);
        dest.writeString(like_user_department);
        dest.writeLong(blog_id);
        dest.writeString(like_time);
    }

    public static final Creator<MomentZanInfo> CREATOR = new Creator<MomentZanInfo>() {

        @Override
        public MomentZanInfo createFromParcel(Parcel source) {
            // Starts from a default instance, so Flag keeps its initial 0, then fills the other
            // fields in writeToParcel's order.
            MomentZanInfo p = new MomentZanInfo();
            p.like_id = source.readLong();
            p.like_user_id = source.readString();
            p.like_user_name = source.readString();
            p.like_user_header_url = source.readString();
            p.like_user_department = source.readString();
            p.blog_id = source.readLong();
            p.like_time = source.readString();
            return p;
        }

        @Override
        public MomentZanInfo[] newArray(int size) {
            return new MomentZanInfo[size];
        }
    };

}
