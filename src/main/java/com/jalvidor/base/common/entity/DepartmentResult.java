/*
 * Holds a public list of Department objects, the same shape as DepartmentList.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

public class DepartmentResult extends BaseEntity {
    public List<Department> departments;
}
