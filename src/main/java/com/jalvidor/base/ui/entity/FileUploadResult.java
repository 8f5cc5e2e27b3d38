/*
 * Mutable record describing one uploaded file, with a getter and setter pair for every field and
 * no checks in either. The size is kept twice, as an int and as a free-form string, and the two
 * are set independently, so nothing keeps them in agreement.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class FileUploadResult extends BaseEntity {

    /**
     * Typed as Object, so any value type can be stored here; callers must check its runtime type
     * before using it.
     */
    private Object duration;
    private int fileStoreId;
    /**
     * file_id is a long, the same type as file_id in SubmitAttachmentEn, while fileStoreId is a
     * separate int.
     */
    private long file_id;
    private String filename;
    private String filepath;
    private String imageResolution;
    /**
     * As an int, this caps the value at 2,147,483,647.
     */
    private int size;
    private String sizeStr;

    public Object getDuration() {
        return duration;
    }

    public int getFileStoreId() {
        return fileStoreId;
    }

    public long getFile_id() {
        return file_id;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getImageResolution() {
        return imageResolution;
    }

    public int getSize() {
        return size;
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public void setDuration(Object duration) {
        this.duration = duration;
    }

    public void setFileStoreId(int fileStoreId) {
        this.fileStoreId = fileStoreId;
    }

    public void setFile_id(long file_id) {
        this.file_id = file_id;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setImageResolution(String imageResolution) {
        this.imageResolution = imageResolution;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }
}
