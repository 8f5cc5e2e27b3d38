/*
 * Holds post configuration settings: whether post configuration and self-registration are on, the
 * post name, and whether and with what value a remarks field is shown.
 */
package com.jalvidor.base.common.entity;

import java.io.Serializable;

import com.jalvidor.base.common.entity.BaseEntity;

public class PostConfigEn extends BaseEntity implements Serializable{

    /**
     * 是否开启岗位配置
     */
    public boolean openPostConfig;

    /**
     * 岗位名称，二级节点名称
     */
    public String postName;

    /**
     * 是否有备注项
     */
    public boolean hasOpenSelfRegister;

    /**
     * 是否展示备注栏位
     */
    public boolean showRemarks;

    /**
     * 备注栏位的值
     */
    public String valueRemarks;
}
