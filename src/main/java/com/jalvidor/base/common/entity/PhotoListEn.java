/*
 * Groups the photos of one plan: the plan id and its list of PhotoFileEn entries.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.List;

public class PhotoListEn extends BaseEntity{

    /**
     * planId : 12157
     * photoList : [{"fileName":"5ddca5a33a87e950343a877680385343fbf2b479.jpg","describe":"报考须知","order":0,"fileStoreId":2402,"fileUri":"","filePath":""},{"fileName":"c8ea15ce36d3d539f52080033387544e743a933f.jpg","describe":"关注我们","order":0,"fileStoreId":2401,"fileUri":"","filePath":""}]
     */

    public long planId;
    /**
     * Each entry also carries its own planId, which nothing here keeps in step with this one.
     */
    public List<PhotoFileEn> photoList;

}
