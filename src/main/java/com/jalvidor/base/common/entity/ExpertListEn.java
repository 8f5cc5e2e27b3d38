/*
 * Holds one page of expert contacts: an index, a size and the list of ContactEn entries, exposed
 * through plain getters and setters.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.contacts.ContactEn;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.List;

public class ExpertListEn extends BaseEntity {

    private int index;
    private int size;
    private List<ContactEn> expertsVos;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<ContactEn> getExpertsVos() {
        return expertsVos;
    }

    /**
     * Stores the given list reference as is, without copying it.
     */
    public void setExpertsVos(List<ContactEn> expertsVos) {
        this.expertsVos = expertsVos;
    }

}
