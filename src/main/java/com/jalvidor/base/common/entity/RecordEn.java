/*
 * Holds one record with its id, tenant, title, text, creation and update times, and authors, all
 * as strings.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class RecordEn extends BaseEntity {
    public String id;
    public String tenantId;
    public String title;
    public String txt;
    public String createTime;
    public String updateTime;
    public String createBy;
    public String updateBy;
}
