/*
 * Wraps a MomentEn that Gson reads and writes under the JSON key micro_blog, not the field name
 * momentEntity.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.jalvidor.base.common.entity.BaseEntity;

public class MicroBlogEn extends BaseEntity {
    @Expose
    @SerializedName("micro_blog")
    public MomentEn momentEntity;
}
