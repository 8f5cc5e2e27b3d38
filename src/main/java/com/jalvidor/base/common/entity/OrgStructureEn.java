/*
 * Holds an organization structure as two lists, departments and staff contacts; both stay null
 * until assigned.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.DepartmentEn;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class OrgStructureEn extends BaseEntity {
    public List<DepartmentEn> department_vo_list;
    public List<ContactEn> staff_vo_list;

    public OrgStructureEn() {

    }

}
