/*
 * Holds unread like-notice and comment-notice counts, each 0 until set.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class UnreadCountEn extends BaseEntity {
    public int un_read_like_notice_count;
    public int un_read_comment_notice_count;
}
