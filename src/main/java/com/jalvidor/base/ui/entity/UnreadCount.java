package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * The number of unread member announcements.
 */
public class UnreadCount extends BaseEntity {
}
