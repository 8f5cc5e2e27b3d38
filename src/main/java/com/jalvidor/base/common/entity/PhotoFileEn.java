/*
 * Describes one photo of a plan: file name, description, order, stored file id, and a local Uri or
 * path.
 */
package com.jalvidor.base.common.entity;

import android.net.Uri;

import com.jalvidor.base.common.entity.BaseEntity;

public class PhotoFileEn extends BaseEntity {
    public long planId;
    public String fileName;
    public String describe;
    public int order;
    public long fileStoreId; // 图片id
    public Uri fileUri;
    public String filePath;
}
