package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Result of an anti-cheat check-in request (addPreventCheat).
 */
public class ExamRequest extends BaseEntity {
}
