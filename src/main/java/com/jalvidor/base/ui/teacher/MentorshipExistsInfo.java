/*
 * Carries the message from a check on whether a mentorship may form.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 是否能建立师徒关系信息
 * */
public class MentorshipExistsInfo extends BaseEntity{
    public String exists_mentorship_msg;
}
