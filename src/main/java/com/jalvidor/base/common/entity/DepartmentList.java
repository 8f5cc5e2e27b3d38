/*
 * Wraps a list of Department objects in one public field.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

/**
 * @Description: 部门列表
 */

public class DepartmentList extends BaseEntity{
    public List<Department> departments;
}
