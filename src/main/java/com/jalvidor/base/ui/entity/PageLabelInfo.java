/*
 * Query parameters for a paged label search: page index, size, label ids and a user name.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.List;

/**
 * 分页查询实体类
 */
public class PageLabelInfo extends BaseEntity {
    private int index;
    private List<Long> labels;
    private int size;
    private String uName;

    public int getIndex() {
        return index;
    }

    public List<Long> getLabels() {
        return labels;
    }

    public int getSize() {
        return size;
    }

    /**
     * The accessor names getuName and setuName keep the lowercase u, so bean-style tools see the
     * property as uName.
     */
    public String getuName() {
        return uName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabels(List<Long> labels) {
        this.labels = labels;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }
}
