/*
 * Pairs an unread count with a list of announcement messages.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class UnreadMessagesEntity extends BaseEntity {
    public int unread_count;
    public List<AnnouncementMessage> items;
}
