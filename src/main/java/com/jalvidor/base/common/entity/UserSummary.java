/*
 * Brief user card: id, name, avatar URL, department and an estimator flag.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class UserSummary extends BaseEntity {
    public int id;
    public String name;
    public String headUrl;
    public String departmentName;
    public boolean estimator;
}
