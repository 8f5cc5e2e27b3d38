/*
 * Carries one learning-record event (timing, course and chapter ids, progress, page position,
 * flags, and optional images, file or chapter node) so it can be handed between Android components
 * as a Parcelable. Several constructors each fill a different subset of fields, turning numeric
 * times and ids into decimal strings and leaving the rest at their defaults. writeToParcel and the
 * protected Parcel constructor move the same fields in one fixed order, and CREATOR calls that
 * constructor to rebuild an event.
 */
package com.jalvidor.base.ui.course.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

/**
 * 事件的Entity
 *
 */
public class BrowserEvent implements Parcelable {
    public String startTime;
    public String endTime;
    public ArrayList<Uri> imageUris;
    public String learnTime;
    public boolean finished;
    public String nodeTitle;
    public String courseId;
    public String chapterId;
    public int progress;
    public String thumbnail;
    public String title;
    public String remark;
    public boolean success;
    public int sequence;
    public File cacheFile;
    public String sourceUrl;
    public String localPath;
    public CourseChapterNodeEn chapterNode;
    public String author;
    public String subtitle;
    public boolean locked;
    public int totalCount;
    public boolean valid; // 是否有效阅读

    public boolean allowDrag; // 必学教材页面是否允许拖动
    public int pageIndex;
    public int pageCount;


    /**
     * Starts with an empty image list. Only this constructor and the one taking imageUris set the
     * list; every other constructor leaves imageUris null.
     */
    public BrowserEvent() {
        imageUris = new ArrayList<>();
    }

    public BrowserEvent(ArrayList<Uri> imageUris, long startTime, long endTime, int learnTime, boolean finished,
            String courseId, String chapterId, CourseChapterNodeEn node, boolean allowDrag, int pageIndex, int pageCount, boolean valid) {
        super();
        // Numbers become decimal strings by concatenation: startTime 1500 gives "1500". This
        // matches the String fields that other constructors fill directly.
        this.startTime = startTime + "";
        this.endTime = endTime + "";
        this.imageUris = imageUris;
        this.learnTime = learnTime + "";
        this.finished = finished;
        this.courseId = courseId;
        this.chapterId = chapterId;
        this.chapterNode = node;
        this.allowDrag = allowDrag;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.valid = valid;
    }

    /**
     * 文章的json字符串
     *
     * @param title
     * @param learnTime
     * @param courseId
     * @param progress
     * @param selfCheckThumb
     * @param startTime
     * @param endTime
     * @param chapterId
     * @param nodeTitle
     */
    public BrowserEvent(String title, String learnTime, String courseId, int progress, String selfCheckThumb,
            String startTime, String endTime, String chapterId, String nodeTitle, boolean success, boolean finished,
            CourseChapterNodeEn node, int totalCount, boolean isLocked, boolean allowDrag, int pageCount, boolean valid) {
        super();
        this.title = title;
        this.learnTime = learnTime;
        this.courseId = courseId;
        this.progress = progress;
        this.thumbnail = selfCheckThumb;
        this.startTime = startTime;
        this.endTime = endTime;
        this.chapterId = chapterId;
        this.nodeTitle = nodeTitle;
        this.success = success;
        this.finished = finished;
        this.chapterNode = node;
        this.totalCount = totalCount;
        this.locked = isLocked;
        this.allowDrag = allowDrag;
        this.pageCount = pageCount;
        this.valid = valid;
    }

    /**
     * 上传文件事件的参数
     *
     * @param cacheFile
     * @param startTime
     * @param endTime
     * @param chapterId
     * @param courseId
     * @param learnTime
     * @param title
     * @param finished
     * @param localPath
     * @param node
     * @param allowDrag
     * @param pageIndex
     * @param pageCount
     */
    public BrowserEvent(File cacheFile, long startTime, long endTime, String chapterId, String courseId, String learnTime, String title,
            boolean finished, String localPath, CourseChapterNodeEn node, boolean allowDrag, int pageIndex, int pageCount) {
        super();
        this.cacheFile = cacheFile;
        this.startTime = startTime + "";
        this.endTime = endTime + "";
        this.chapterId = chapterId;
        // Here sourceUrl and courseId both receive the courseId argument.
        this.sourceUrl = courseId;
        this.courseId = courseId;
        this.learnTime = learnTime;
        this.title = title;
        this.finished = finished;
        this.localPath = localPath;
        this.chapterNode = node;
        this.allowDrag = allowDrag;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }

    /**
     * p3视频的json
     *
     * @param startSecond
     * @param currentPosition
     * @param learnTime
     * @param courseId
     * @param chapterId
     * @param isFinished
     */
    public BrowserEvent(int startSecond, int currentPosition, int learnTime, String courseId, long chapterId, boolean isFinished) {
        super();
        // startSecond and currentPosition are stored as strings in startTime and endTime, so 30
        // and 95 give "30" and "95". chapterId, a long in this constructor, also becomes a string.
        this.startTime = startSecond + "";
        this.endTime = currentPosition + "";
        this.learnTime = learnTime + "";
        this.courseId = courseId;
        this.chapterId = chapterId + "";
        this.finished = isFinished;
    }

    /**
     * 截图的json
     *
     * @param totalCount
     * @param learnTime
     * @param courseId
     * @param selfCheckThumb
     * @param chapterId
     */
    public BrowserEvent(int totalCount, String learnTime, String courseId, String selfCheckThumb, String chapterId) {
        super();
        // The totalCount argument is stored in sequence, not in the totalCount field.
        this.sequence = totalCount;
        this.learnTime = learnTime;
        this.courseId = courseId;
        this.thumbnail = selfCheckThumb;
        this.chapterId = chapterId;
    }

    /**
     * Several arguments land in fields with other names: isPass in finished, isLocal in
     * downloaded, requireCount in pageIndex, needVerify in requireFace, and examType in extraInfo.
     * Code that reads such an event must look in those fields.
     */
    public BrowserEvent(String title, String nodeTitle, boolean isPass, boolean isLocal, int requireCount,
            long startTime, long endTime, long chapterId, long learnTime, int pageCount, boolean needVerify, String examType, CourseChapterNodeEn node) {
        super();
        this.title = title;
        this.nodeTitle = nodeTitle;
        this.finished = isPass;
        this.downloaded = isLocal;
        this.pageIndex = requireCount;
        this.startTime = startTime + "";
        this.endTime = endTime + "";
        this.chapterId = chapterId + "";
        this.learnTime = learnTime + "";
        this.pageCount = pageCount;
        this.requireFace = needVerify;
        this.extraInfo = examType;
        this.chapterNode = node;
    }

    /**
     * Maps title to nodeTitle, id to author and template_id to subtitle, and keeps the time,
     * chapter and learnTime strings as given.
     */
    public BrowserEvent(String title, String startTime, String endTime, String chapterId, String id, String template_id, String learnTime) {
        super();
        this.nodeTitle = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.chapterId = chapterId;
        this.author = id;
        this.subtitle = template_id;
        this.learnTime = learnTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor read for read. Booleans go out as one
        // byte, 1 or 0, and are read back as nonzero for true.
        dest.writeByte(this.finished ? (byte) 1 : (byte) 0);
        dest.writeString(this.nodeTitle);
        dest.writeString(this.chapterId);
        dest.writeInt(this.progress);
        dest.writeTypedList(this.imageUris);
        dest.writeString(this.thumbnail);
        dest.writeString(this.courseId);
        dest.writeString(this.learnTime);
        dest.writeString(this.title);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.remark);
        // A File is Serializable but not Parcelable, so it travels through Java serialization
        // inside the parcel.
        dest.writeSerializable(this.cacheFile);
        dest.writeString(this.sourceUrl);
        dest.writeString(this.localPath);
        dest.writeInt(this.sequence);
        dest.writeInt(this.totalCount);
        // The chapter node is nested through its own Parcelable code; flags 0 pass no special
        // write options.
        dest.writeParcelable(this.chapterNode, 0);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.author);
        dest.writeString(this.subtitle);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowDrag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.pageCount);
        dest.writeByte(this.downloaded ? (byte) 1 : (byte) 0);
        dest.writeString(this.extraInfo);
        dest.writeByte(this.requireFace ? (byte) 1 : (byte) 0);
    }

    protected BrowserEvent(Parcel in) {
        this.finished = in.readByte() != 0;
        this.nodeTitle = in.readString();
        this.chapterId = in.readString();
        this.progress = in.readInt();
        // Uri.CREATOR rebuilds each image URI from the typed list that writeTypedList produced.
        this.imageUris = in.createTypedArrayList(Uri.CREATOR);
        this.thumbnail = in.readString();
        this.courseId = in.readString();
        this.learnTime = in.readString();
        this.title = in.readString();
        this.success = in.readByte() != 0;
        this.remark = in.readString();
        this.cacheFile = (File) in.readSerializable();
        this.sourceUrl = in.readString();
        this.localPath = in.readString();
        this.sequence = in.readInt();
        this.totalCount = in.readInt();
        // The CourseChapterNodeEn class loader is needed to resolve the concrete class of the
        // nested node.
        this.chapterNode = in.readParcelable(CourseChapterNodeEn.class.getClassLoader());
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.author = in.readString();
        this.subtitle = in.readString();
        this.locked = in.readByte() != 0;
        this.valid = in.readByte() != 0;
        this.allowDrag = in.readByte() != 0;
        this.pageIndex = in.readInt();
        this.pageCount = in.readInt();
        this.downloaded = in.readByte() != 0;
        this.extraInfo = in.readString();
        this.requireFace = in.readByte() != 0;
    }

    public static final Creator<BrowserEvent> CREATOR = new Creator<BrowserEvent>() {
        @Override
        public BrowserEvent createFromParcel(Parcel source) {
            return new BrowserEvent(source);
        }

        @Override
        public BrowserEvent[] newArray(int size) {
            return new BrowserEvent[size];
        }
    };

    /**
     * Although declared after CREATOR, downloaded, extraInfo and requireFace are part of the
     * parcel layout and are written and read last.
     */
    public boolean downloaded; // 是否是下载到本地的阅读日志
    public String extraInfo;
    public boolean requireFace; // 是否需要人脸验证
    public boolean showAccountMark; // 文档上斜排显示账号水印
}
