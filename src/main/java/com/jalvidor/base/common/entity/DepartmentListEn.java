/*
 * Wraps a list of departments, each a ParentedEntity, in one BaseEntity object.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class DepartmentListEn extends BaseEntity {
    public List<ParentedEntity> departments;
}
