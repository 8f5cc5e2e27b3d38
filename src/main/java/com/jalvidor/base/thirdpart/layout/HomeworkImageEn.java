/*
 * Holds one homework image: an attachment name, URL, type, file id and web-picture flag behind
 * getters and setters, plus public path, mUri and id fields. Parcelable support covers only path,
 * mUri and id, written and read in that order. After a parcel round trip, the attachment fields,
 * file_id and isWebpic come back with their default values.
 */
package com.jalvidor.base.thirdpart.layout;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

public class HomeworkImageEn extends BaseEntity implements Parcelable {
    private String attachment_name;
    private String attachment_url;
    private String attachment_type;
    private long file_id;
    private boolean isWebpic;

    public String getAttachment_name() {
        return attachment_name;
    }

    public String getAttachment_type() {
        return attachment_type;
    }

    public String getAttachment_url() {
        return attachment_url;
    }

    public long getFile_id() {
        return file_id;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public Uri getmUri() {
        return mUri;
    }

    public boolean isWebpic() {
        return isWebpic;
    }

    public void setAttachment_name(String attachment_name) {
        this.attachment_name = attachment_name;
    }

    public void setAttachment_type(String attachment_type) {
        this.attachment_type = attachment_type;
    }

    public void setAttachment_url(String attachment_url) {
        this.attachment_url = attachment_url;
    }

    public void setFile_id(long file_id) {
        this.file_id = file_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setWebpic(boolean webpic) {
        isWebpic = webpic;
    }

    public void setmUri(Uri mUri) {
        this.mUri = mUri;
    }

    /**
     * These fields are public and also have getters and setters; they are the only ones that are
     * parcelled.
     */
    public String path;
    public Uri mUri;
    public String id;

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * The write order path, mUri, id must match the read order in the Parcel constructor; mUri is
     * written in its own Parcelable form.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeParcelable(this.mUri, flags);
        dest.writeString(this.id);
    }

    public HomeworkImageEn() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them, using Uri's class loader for
     * the nested Parcelable.
     */
    protected HomeworkImageEn(Parcel in) {
        this.path = in.readString();
        this.mUri = in.readParcelable(Uri.class.getClassLoader());
        this.id = in.readString();
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<HomeworkImageEn> CREATOR = new Creator<HomeworkImageEn>() {
        @Override
        public HomeworkImageEn createFromParcel(Parcel source) {
            return new HomeworkImageEn(source);
        }

        @Override
        public HomeworkImageEn[] newArray(int size) {
            return new HomeworkImageEn[size];
        }
    };
}
