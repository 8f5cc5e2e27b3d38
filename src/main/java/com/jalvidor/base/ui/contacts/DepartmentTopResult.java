/*
 * A response body whose only field is the top departments; it stays null unless parsing fills it.
 */
package com.jalvidor.base.ui.contacts;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.List;

/**
 * Body of department/listTopDepartment: the top departments.
 */
public class DepartmentTopResult extends BaseEntity {
    public List<DepartmentEn> department_vo_list;
}
