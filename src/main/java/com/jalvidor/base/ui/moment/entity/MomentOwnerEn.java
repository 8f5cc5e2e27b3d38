/*
 * Describes a user's moment profile: id, name, avatar URL, level name, signature, post and like
 * counts, and that user's posts as MomentEn items. The fields are parcelled in a fixed order, and
 * CREATOR rebuilds an instance by reading them back in that order, ending with the post list.
 */
package com.jalvidor.base.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.jalvidor.base.common.entity.BaseEntity;

public class MomentOwnerEn extends BaseEntity implements Parcelable {

    public int getBlogCount() {
        return blog_count;
    }

    public void setBlogCount(int blog_count) {
        this.blog_count = blog_count;
    }

    private int blog_count;
    private String personal_signature;
    /**
     * Starts empty so that createFromParcel can append into it with readList. setBlogs replaces
     * the list reference itself.
     */
    private ArrayList<MomentEn> blogs = new ArrayList<MomentEn>();


    public String getHeaderUrl() {
        return header_url;
    }

    public void setHeaderUrl(String header_url) {
        this.header_url = header_url;
    }

    public String getLevelName() {
        return level_name;
    }

    public int getLikeCount() {
        return like_count;
    }

    public void setLikeCount(int like_count) {
        this.like_count = like_count;
    }

    public void setLevelName(String level_name) {
        this.level_name = level_name;
    }

    public int getUserId() {
        return user_id;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public ArrayList<MomentEn> getBlogs() {
        return blogs;
    }

    public void setBlogs(ArrayList<MomentEn> blogs) {
        this.blogs = blogs;
    }

    public String getPersonName() {
        return person_name;
    }

    public void setPersonName(String person_name) {
        this.person_name = person_name;
    }

    public String getPersonalSignature() {
        return personal_signature;
    }

    public void setPersonalSignature(String personal_signature) {
        this.personal_signature = personal_signature;
    }

    private int user_id;
    private String person_name;
    private String header_url;
    private String level_name;
    private int like_count;

    public MomentOwnerEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user_id);
        dest.writeString(person_name);
        dest.writeString(header_url);
        dest.writeString(level_name);
        dest.writeString(personal_signature);
        dest.writeInt(blog_count);
        dest.writeInt(like_count);
        // The post list goes last. writeList records its size, then writes each MomentEn through
        // that object's own writeToParcel.
        dest.writeList(blogs);

    }

    public static final Creator<MomentOwnerEn> CREATOR = new Creator<MomentOwnerEn>() {

        @Override
        public MomentOwnerEn createFromParcel(Parcel source) {
            // Reads the fields in the order writeToParcel wrote them: user_id, person_name,
            // header_url, level_name, personal_signature, blog_count, like_count, then the posts.
            MomentOwnerEn p = new MomentOwnerEn();
            p.user_id = source.readInt();
            p.person_name = source.readString();
            p.header_url = source.readString();
            p.level_name = source.readString();
            p.personal_signature = source.readString();
            p.blog_count = source.readInt();
            p.like_count = source.readInt();
            // readList appends into the empty list created by the field initializer, and uses
            // MomentEn's class loader to find the CREATOR for each element.
            source.readList(p.blogs, MomentEn.class.getClassLoader());
            return p;
        }

        @Override
        public MomentOwnerEn[] newArray(int size) {
            return new MomentOwnerEn[size];
        }
    };

}
