/*
 * Wraps the returned list of staff users.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 类描述：员工列表返回值
 */
public class UserListResult extends BaseEntity {
    public List<Staff> users;
}
