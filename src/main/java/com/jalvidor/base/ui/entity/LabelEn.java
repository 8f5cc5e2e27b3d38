/*
 * Holds one label as a numeric id paired with its display name, read and written only through
 * plain getters and setters.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class LabelEn extends BaseEntity {

    private int id;//标签id
    private String label_name;//标签名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

}
