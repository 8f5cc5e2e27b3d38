/*
 * Holds one category entry as public fields with no methods, so nothing here is validated or
 * derived.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class CategoryInfo extends BaseEntity{
    public int tenantId;
    public int id;
    public String type;
    public int parentId;
    public String classification;
    public String path;
    public String name;
}
