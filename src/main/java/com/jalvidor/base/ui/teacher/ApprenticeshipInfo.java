/*
 * Holds an existing mentorship's apprenticeship string and user id.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 已拥有师徒关系的师徒信息
 * */
public class ApprenticeshipInfo extends BaseEntity {

    public String apprenticeship;
    public long user_id;
}
